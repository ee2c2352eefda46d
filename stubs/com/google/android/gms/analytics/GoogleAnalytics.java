// Stand-in for Google Analytics v4's GoogleAnalytics: hands out trackers that only log.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public final class GoogleAnalytics {
    static final String TAG = "GoogleAnalytics";
    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new GoogleAnalytics(app);
        return instance;
    }

    /** The tracker is named after the configuration resource it was made from. */
    public Tracker newTracker(int configResId) {
        String name = context.getResources().getResourceEntryName(configResId);
        Log.i(TAG, "newTracker " + name);
        return new Tracker(name);
    }
}
