// Stand-in for Firebase Storage's FirebaseStorage (a folder in the app's private files).
package com.google.firebase.storage;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.io.File;

/**
 * The bucket is the folder "firebase_storage" in the app's private files.
 */
public class FirebaseStorage {
    private static FirebaseStorage instance;

    private final FirebaseApp app;

    private final Context context;

    private FirebaseStorage(FirebaseApp app) {
        this.app = app;
        this.context = app.getApplicationContext();
    }

    public static synchronized FirebaseStorage getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseStorage(app);
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "/");
    }

    Context getContext() {
        return context;
    }

    File getRoot() {
        return new File(context.getFilesDir(), "firebase_storage");
    }
}
