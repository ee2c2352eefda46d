// Stand-in for Firebase Storage's StorageTask: a Task that also reports progress on the main thread.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real StorageTask, this one has no pause, resume or cancel, so once started it runs
 * until it succeeds or fails.
 */
public abstract class StorageTask<ResultT> extends Task<ResultT> {

    private final List<OnProgressListener<? super ResultT>> progressListeners = new ArrayList<>();
    private ResultT lastProgress;

    protected StorageTask() {
    }

    /** Tells every progress listener, on the main thread. */
    protected void progress(final ResultT snapshot) {
        final List<OnProgressListener<? super ResultT>> listeners;
        synchronized (this) {
            lastProgress = snapshot;
            listeners = new ArrayList<>(progressListeners);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (OnProgressListener<? super ResultT> l : listeners) l.onProgress(snapshot);
            }
        });
    }

    /** A listener added late first hears the latest progress. */
    public StorageTask<ResultT> addOnProgressListener(final OnProgressListener<? super ResultT> listener) {
        final ResultT last;
        synchronized (this) {
            progressListeners.add(listener);
            last = lastProgress;
        }
        if (last != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    listener.onProgress(last);
                }
            });
        }
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        super.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        super.addOnFailureListener(listener);
        return this;
    }
}
