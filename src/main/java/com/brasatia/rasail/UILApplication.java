package com.brasatia.rasail;

import android.app.Application;
import android.content.Context;

import com.evernote.android.job.JobManagerCreateException;
import com.evernote.android.job.i;
import com.google.android.gms.analytics.d;
import com.google.android.gms.analytics.h;
import com.brasatia.rasail.svc.UpdateJobCreator;
import com.brasatia.rasail.util.AppUtil;
import com.brasatia.rasail.util.ShortcutHelper;

public class UILApplication extends Application {
    public static d analytics = null;
    public static h tracker = null;

    public enum TrackerId {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.e.a_2.a(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtil.app = this;
        // The static analytics and tracker are set once per process, before the rest of startup.
        analytics = d.a((Context) this);
        tracker = analytics.a(R.xml.app_tracker);
        AppUtil.appContext = getApplicationContext();
        try {
            // If job creator registration fails, the error is logged and startup continues without
            // it.
            i.a((Context) this).a(new UpdateJobCreator());
        } catch (JobManagerCreateException e) {
            e.printStackTrace();
        }
        ShortcutHelper.init();
    }

    // Always returns the app tracker, whatever the requested id
    public synchronized h getTracker(TrackerId trackerId) {
        h t;
        // Does not reuse the static tracker field.
        t = d.a((Context) this).a(R.xml.app_tracker);
        t.c(true);
        return t;
    }
}
