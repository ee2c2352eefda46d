/*
 * Each initialize call binds Firebase Analytics to the context, stores the category as label, sets
 * state to 0 and returns the one instance built at class load.
 */
package com.brasatia.rasail.util;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
    static volatile int state;
    volatile static String label;
    private static AnalyticsTracker instance = new AnalyticsTracker();
    private static FirebaseAnalytics analytics;

    public static AnalyticsTracker initialize(Context context, String category) {
        analytics = FirebaseAnalytics.getInstance(context);
        label = category;
        state = 0;
        return instance;
    }
}
