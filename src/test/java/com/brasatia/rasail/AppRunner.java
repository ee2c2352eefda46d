package com.brasatia.rasail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Test helper: starts activities as Android would and runs the main looper. */
public final class AppRunner {
    private AppRunner() {
    }

    /** The launcher's intent for this app, as the home screen sends it. */
    public static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Runs the main looper (and lets background tasks run) for about the given time. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Starts the activity that the intent names, then each activity it starts in turn, until one of
     * the given class shows (or nothing more is started within the time limit). Returns the last one.
     */
    public static Activity startUntil(Intent intent, Class<? extends Activity> target, long timeoutMillis)
            throws ClassNotFoundException {
        Activity activity = null;
        long end = System.currentTimeMillis() + timeoutMillis;
        while (intent != null && System.currentTimeMillis() < end) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            intent = null;
            while (intent == null && !target.isInstance(activity) && System.currentTimeMillis() < end) {
                idle(200);
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent != null && intent.getComponent() == null) intent = null;
                if (activity.isFinishing() && intent == null) break;
            }
        }
        return activity;
    }

    /** Starts the app from the launcher and returns the main screen once it shows. */
    public static MainActivity launchMain() throws ClassNotFoundException {
        Activity activity = startUntil(launcherIntent(), MainActivity.class, 60_000);
        idle(500);
        return (MainActivity) activity;
    }

    /** Reads what the database stand-in holds under the query, once. */
    public static DataSnapshot read(Query query) {
        final DataSnapshot[] value = new DataSnapshot[1];
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle(300);
        return value[0];
    }
}
