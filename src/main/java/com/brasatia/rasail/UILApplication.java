/*
 * Sets up the app process: MultiDex is installed when the base context attaches, then onCreate
 * publishes the app and its context through AppUtil, builds a Google Analytics tracker from
 * R.xml.app_tracker, registers UpdateJobCreator with the job manager and initialises ThemeHelper.
 */
package com.brasatia.rasail;

import android.app.Application;
import android.content.Context;

import com.evernote.android.job.JobManagerCreateException;
import com.evernote.android.job.JobManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.brasatia.rasail.svc.UpdateJobCreator;
import com.brasatia.rasail.util.AppUtil;
import com.brasatia.rasail.util.ThemeHelper;

public class UILApplication extends Application {
    public static GoogleAnalytics analytics = null;
    public static Tracker tracker = null;

    public enum TrackerId {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here lets classes in secondary dex files load before onCreate runs.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtil.app = this;
        analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker(R.xml.app_tracker);
        AppUtil.appContext = getApplicationContext();
        try {
            // If the job manager can't be created, the error is printed and startup goes on
            // without the job creator.
            JobManager.create(this).addJobCreator(new UpdateJobCreator());
        } catch (JobManagerCreateException e) {
            e.printStackTrace();
        }
        ThemeHelper.init();
    }

    // Always returns the app tracker, whatever the requested id
    public synchronized Tracker getTracker(TrackerId trackerId) {
        Tracker t;
        // Each call builds a new tracker, separate from the static one, with advertising-id
        // collection on.
        t = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
        t.enableAdvertisingIdCollection(true);
        return t;
    }
}
