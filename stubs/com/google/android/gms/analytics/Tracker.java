// Stand-in for Google Analytics v4's Tracker: each hit and setting is written to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String name;
    private String screenName;

    Tracker(String name) {
        this.name = name;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
        Log.i(GoogleAnalytics.TAG, name + " setScreenName " + screenName);
    }

    public void send(Map<String, String> params) {
        Log.i(GoogleAnalytics.TAG, name + " send screen=" + screenName + " " + params);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        Log.i(GoogleAnalytics.TAG, name + " enableAdvertisingIdCollection " + enabled);
    }
}
