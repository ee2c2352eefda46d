// Stand-in for Firebase Storage's StorageReference: a path under the app-private storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String p = (path + "/" + pathString).replaceAll("/+", "/");
        if (p.endsWith("/") && p.length() > 1) p = p.substring(0, p.length() - 1);
        return new StorageReference(storage, p);
    }

    /**
     * The real SDK uploads to a cloud bucket; this stub only copies the file into app-private
     * storage.
     */
    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask(this);
        task.start(storage.getContext(), uri);
        return task;
    }

    File getFile() {
        return new File(storage.getRoot(), path);
    }
}
