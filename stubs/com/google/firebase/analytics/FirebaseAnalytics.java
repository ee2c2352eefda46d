// Stand-in for Firebase Analytics' FirebaseAnalytics: each event, user id/property and screen is logged.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        // The context is ignored here, unlike the real SDK, which uses it.
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Events are only logged here; the real SDK also checks event name rules and ignores
        // events that break them.
        Log.i(TAG, "logEvent " + name + " " + (params == null ? "{}" : describe(params)));
    }

    public void setUserId(String id) {
        Log.i(TAG, "setUserId " + id);
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Log.i(TAG, "setCurrentScreen " + screenName + " (" + (screenClassOverride != null
                ? screenClassOverride : activity.getClass().getSimpleName()) + ")");
    }

    private static String describe(Bundle params) {
        StringBuilder sb = new StringBuilder("{");
        for (String key : params.keySet()) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(key).append('=').append(params.get(key));
        }
        return sb.append('}').toString();
    }

    public static class Event {
        public static final String APP_OPEN = "app_open";
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
    }
}
