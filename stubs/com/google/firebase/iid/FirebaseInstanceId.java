// Stand-in for Firebase Instance ID's FirebaseInstanceId.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

/**
 * A random token made once and kept in the app's private preferences ("com.google.firebase.iid",
 * key "token").
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final FirebaseApp app;

    private final SharedPreferences prefs;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
        Context context = app.getApplicationContext();
        prefs = context.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseInstanceId(app);
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String token;
        synchronized (this) {
            if (prefs.getString("token", null) == null) {
                // The real SDK obtains the token from the Instance ID service. This stub makes a
                // random token locally, keeps it in preferences and hands it back in a task that
                // has already completed.
                prefs.edit().putString("token", random(8) + ":" + random(105)).commit();
            }
            token = prefs.getString("token", null);
        }
        TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
        source.setResult(new InstanceIdResult() {
            public String getToken() {
                return token;
            }
        });
        return source.getTask();
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
