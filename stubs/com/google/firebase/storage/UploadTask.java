// Stand-in for Firebase Storage's UploadTask (a local file copy).
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the file into app-private storage on a background thread, reporting progress, then
 * success (or the failure).
 */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    private final StorageReference reference;

    UploadTask(StorageReference reference) {
        this.reference = reference;
    }

    void start(final Context context, final Uri source) {
        // Each upload runs on its own new plain thread and copies the file locally instead of
        // sending it over the network, so there is no resumable session or retry as in the real
        // SDK.
        new Thread(new Runnable() {
            public void run() {
                try {
                    complete(copy(context, source), null);
                } catch (Exception e) {
                    complete(null, e);
                }
            }
        }, "UploadTask").start();
    }

    private TaskSnapshot copy(Context context, Uri source) throws Exception {
        File target = reference.getFile();
        target.getParentFile().mkdirs();
        long total = -1;
        InputStream in;
        if ("file".equals(source.getScheme())) {
            File file = new File(source.getPath());
            total = file.length();
            in = new FileInputStream(file);
        } else {
            in = context.getContentResolver().openInputStream(source);
        }
        long done = 0;
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[64 * 1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    progress(new TaskSnapshot(done, total, null));
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return new TaskSnapshot(done, done, Uri.fromFile(target));
    }

    public class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;
        private final Uri downloadUrl;

        TaskSnapshot(long bytesTransferred, long totalByteCount, Uri downloadUrl) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
            this.downloadUrl = downloadUrl;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        /** -1 while the size of the source is not known. */
        public long getTotalByteCount() {
            return totalByteCount;
        }

        /** A file:// URL of the stored copy, once the upload has succeeded. */
        public Uri getDownloadUrl() {
            return downloadUrl;
        }
    }
}
