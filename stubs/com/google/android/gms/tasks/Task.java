// Stand-in for Google Play services Tasks' Task: completes once; listeners run on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the listener methods and result getters exist here; the library's continueWith,
 * onSuccessTask, executor overloads and isCanceled are absent.
 */
public abstract class Task<TResult> {

    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    protected Task() {
    }

    /** Completes the task; a second completion throws. Queued listeners are posted to the main thread. */
    protected final void complete(TResult value, Exception e) {
        // Completion goes through this protected method, whereas the library completes a task
        // through TaskCompletionSource; there is no cancelled state here.
        List<Runnable> run;
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
            exception = e;
            run = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : run) new Handler(Looper.getMainLooper()).post(r);
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        // With no cancellation this is just complete with no exception; the library also requires
        // that the task was not cancelled.
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (exception != null) throw new RuntimeExecutionException(exception);
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        return whenDone(null, new Runnable() {
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }

    public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
        return whenDone(activity, new Runnable() {
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(null, listener);
    }

    public Task<TResult> addOnSuccessListener(Activity activity, final OnSuccessListener<? super TResult> listener) {
        return whenDone(activity, new Runnable() {
            public void run() {
                if (isSuccessful()) listener.onSuccess(getResult());
            }
        });
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        return addOnFailureListener(null, listener);
    }

    public Task<TResult> addOnFailureListener(Activity activity, final OnFailureListener listener) {
        return whenDone(activity, new Runnable() {
            public void run() {
                Exception e = getException();
                if (e != null) listener.onFailure(e);
            }
        });
    }

    /**
     * Runs the callback on the main thread once the task is complete. With an activity, the
     * callback is dropped if that activity stops first.
     */
    private Task<TResult> whenDone(final Activity activity, final Runnable callback) {
        Runnable r = callback;
        if (activity != null) {
            final boolean[] stopped = {false};
            final Application app = activity.getApplication();
            final Application.ActivityLifecycleCallbacks watcher = new Application.ActivityLifecycleCallbacks() {
                public void onActivityStopped(Activity a) {
                    if (a == activity) stopped[0] = true;
                }
                public void onActivityCreated(Activity a, Bundle b) {}
                public void onActivityStarted(Activity a) {}
                public void onActivityResumed(Activity a) {}
                public void onActivityPaused(Activity a) {}
                public void onActivitySaveInstanceState(Activity a, Bundle b) {}
                public void onActivityDestroyed(Activity a) {
                    if (a == activity) stopped[0] = true;
                }
            };
            if (app != null) app.registerActivityLifecycleCallbacks(watcher);
            r = new Runnable() {
                public void run() {
                    if (app != null) app.unregisterActivityLifecycleCallbacks(watcher);
                    if (!stopped[0]) callback.run();
                }
            };
        }
        synchronized (this) {
            if (!complete) {
                pending.add(r);
                return this;
            }
        }
        new Handler(Looper.getMainLooper()).post(r);
        return this;
    }
}
