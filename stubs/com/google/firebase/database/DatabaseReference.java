// Stand-in for Firebase Realtime Database's DatabaseReference: a location in the database tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Arrays;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, String[] path) {
        super(db, path);
    }

    /** The last part of the path; null at the root. */
    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    public DatabaseReference child(String pathString) {
        String[] more = FirebaseDatabase.split(pathString);
        String[] full = Arrays.copyOf(path, path.length + more.length);
        System.arraycopy(more, 0, full, path.length, more.length);
        return new DatabaseReference(db, full);
    }

    /** A child with a new unique key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.nextPushId());
    }

    public Task<Void> setValue(Object value) {
        db.write(path, Mapper.toTree(value));
        return done();
    }

    public Task<Void> removeValue() {
        db.write(path, null);
        return done();
    }

    /**
     * Runs the handler once on the current value; when it returns success, its data is written.
     * onComplete follows on the main thread.
     */
    public void runTransaction(Transaction.Handler handler) {
        db.transact(this, handler);
    }

    private static Task<Void> done() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
