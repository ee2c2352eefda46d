// Stand-in for Firebase Auth's FirebaseAuth (anonymous sign-in only).
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

/**
 * Anonymous sign-in makes one user whose random uid is kept in the app's private preferences
 * ("com.google.firebase.auth", key "uid").
 */
public class FirebaseAuth {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static FirebaseAuth instance;

    private final FirebaseApp app;

    private final SharedPreferences prefs;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
        Context context = app.getApplicationContext();
        prefs = context.getSharedPreferences("com.google.firebase.auth", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseAuth(app);
        return instance;
    }

    /** The signed-in user, or null before the first sign-in. */
    public FirebaseUser getCurrentUser() {
        String uid = prefs.getString("uid", null);
        return uid == null ? null : new FirebaseUser(uid);
    }

    public Task<AuthResult> signInAnonymously() {
        FirebaseUser user;
        synchronized (this) {
            user = getCurrentUser();
            if (user == null) {
                SecureRandom random = new SecureRandom();
                StringBuilder uid = new StringBuilder();
                for (int i = 0; i < 28; i++) uid.append(CHARS.charAt(random.nextInt(CHARS.length())));
                prefs.edit().putString("uid", uid.toString()).commit();
                user = new FirebaseUser(uid.toString());
            }
        }
        final FirebaseUser signedIn = user;
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        // The task is already complete when it is returned and it never fails, whereas the real
        // SDK finishes it later after a network call and can fail.
        source.setResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return signedIn;
            }
        });
        return source.getTask();
    }
}
