/*
 * Runs the app's launch screen. It checks for Google Play services, sets up crash reporting,
 * analytics, ads and remote config, and then either opens the main screen or runs a one-time setup
 * that fills the local message database. If Play services are present, onCreate starts sign-in,
 * which may be anonymous. Both the signed-in path and the sign-in callback call
 * proceedAfterSignIn. That method checks whether category 16 already holds messages: if it does,
 * it opens MainActivity after a delay; if not, it runs SetupTask, which imports the data in the
 * background and then schedules MainActivity. The analytics field, the handler and the preferences
 * reached through AppUtil are shared by these callbacks, so analytics must be assigned before
 * sign-in or setup can start.
 */
package com.brasatia.rasail;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.brasatia.rasail.ads.AdMobInterstitialManager;
import com.brasatia.rasail.ads.FanInterstitialManager;
import com.brasatia.rasail.ads.NativeAdManager;
import com.brasatia.rasail.db.MessageRepository;
import com.brasatia.rasail.gcm.TopicSubscriber;
import com.brasatia.rasail.svc.DownloadMoreService;
import com.brasatia.rasail.svc.UpdateJob;
import com.brasatia.rasail.update.UpdateSource;
import com.brasatia.rasail.update.RemoteFetcher;
import com.brasatia.rasail.util.AnalyticsTracker;
import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.AppConstants.PrefKeys;
import com.brasatia.rasail.util.AppUtil;
import com.brasatia.rasail.util.NotificationHelper;
import com.brasatia.rasail.util.ThemeHelper;

import bolts.AppLinks;
import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class SplashActivity extends AppCompatActivity {
    /**
     * Assigned in fetchRemoteConfig and read again inside that method's fetch callback.
     */
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Set in onCreate only when Play services are available; initAuthAndConfig and the anonymous
     * sign-in callback both read it.
     */
    private FirebaseAuth auth;

    /**
     * The sign-in callback and SetupTask call this with no null check, so onCreate assigns it
     * before initAuthAndConfig can lead to either of them.
     */
    FirebaseAnalytics analytics;
    RelativeLayout splashBg;
    /**
     * Holds this activity once onCreate runs; the settings helpers and SetupTask use it.
     */
    Context context = null;
    ProgressBar progressBar = null;
    /**
     * Created while the activity is constructed on the main thread, so every delayed runnable
     * posted here runs on the UI thread.
     */
    Handler handler = new Handler();
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 16 is handled; any other code is ignored. Setup starts only when the
        // first two results are both granted; otherwise a toast is shown and the splash closes.
        switch (requestCode) {
            case 16:
                AppUtil.logDebug("grantResults", grantResults.length);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startSetupTask();
                } else {
                    AppUtil.showLongToast(getString(R.string.permission_error), 1);
                    finish();
                }
                break;
        }
    }

    /**
     * Logs device model, OS version, screen size, locale and the density bucket. It also calls
     * resetBadgeState, and it swallows any exception so that startup goes on.
     */
    private void logDeviceDensity() {
        try {
            AppUtil.logDeviceModel();
            AppUtil.logOsVersion();
            AppUtil.logScreenSize();
            AppUtil.logLocale();
            resetBadgeState();
            getResources().getDisplayMetrics();
            getResources().getConfiguration();
            AppUtil.logDebug("densityDpi " + Integer.toString(getResources().getDisplayMetrics().densityDpi));
            int density = getResources().getDisplayMetrics().densityDpi;
            // Only the exact bucket values match. For example, 480 dpi logs DENSITY_XXHIGH, while
            // an in-between value such as 420 falls to the default and logs DENSITY_NO.
            switch (density) {
                case DisplayMetrics.DENSITY_LOW:
                    AppUtil.logDebug("DENSITY_LOW");
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    AppUtil.logDebug("DENSITY_MEDIUM");
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    AppUtil.logDebug("DENSITY_HIGH");
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    AppUtil.logDebug("DENSITY_XHIGH");
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    AppUtil.logDebug("DENSITY_XXHIGH");
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    AppUtil.logDebug("DENSITY_XXXHIGH");
                    break;
                default:
                    AppUtil.logDebug("DENSITY_NO");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetBadgeState() {
        // Only passes this activity on to AdsInitializer.getCurrentTime.
        AdsInitializer.getCurrentTime(this);
    }

    @Override
    public void onStop() {
        super.onStop();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; the framework throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        context = this;
        // These static AppUtil fields are filled before any other AppUtil call in this method. If
        // the Application is not a UILApplication, the cast failure is only logged and AppUtil.app
        // is left unchanged.
        AppUtil.appContext = this;
        try {
            AppUtil.app = (UILApplication) getApplication();
        } catch (Exception e) {
            e.printStackTrace();
        }
        splashBg = (RelativeLayout) findViewById(R.id.splash_bg);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        // Loads the title font from the app's assets and applies it to the title view before
        // anything else is set up.
        Typeface title = Typeface.createFromAsset(getAssets(), "fonts/font2.otf");
        TextView titleTxt = (TextView) findViewById(R.id.titleTxt);
        titleTxt.setTypeface(title);
        // When this returns false, the whole setup block is skipped: either a resolution dialog is
        // showing or the activity is already finishing, and no navigation is queued.
        if (checkPlayServices())
        {
            Fabric.with(this, new Crashlytics());

            analytics = FirebaseAnalytics.getInstance(this); // Obtain the FirebaseAnalytics instance.

            analytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, null);

            auth = FirebaseAuth.getInstance();

            // Checked before sign-in, which queues the main screen or setup.
            if (AppUtil.isAdBlockerActive(true)) {

                // Ads and sign-in have not started yet at this point, so nothing is left pending
                // when the activity finishes.
                AppUtil.showShortToast(getString(R.string.adblocker_enabled), 1);
                finish();
                return;
            }

            // initAuthAndConfig may already start SetupTask here, so initSettings and
            // applyDebugSettings below can run while setup's background work is still in progress.
            initAds();
            initAuthAndConfig();
            AnalyticsTracker.initialize(getApplicationContext(), "load_more");


            // Stores the time of this launch under the lastOpen key.
            AppUtil.setTimestampNow(this, AppConstants.PrefKeys.lastOpen);
            AppUtil.logDebug("Splash OnCreate");

            // Clears the downloading flag on every launch that gets past the Play services check.
            AppUtil.setBooleanPref("downloading", false);
            logDeviceDensity();
            // applyDebugSettings runs after initSettings, so debug values override the first-run
            // defaults. For example, showNativeAdsInMsg is set to 0 by initSettings and then to 1
            // by the debug block.
            initSettings();
            applyDebugSettings();
            cancelNotifications();
        }

        if ("ACTION_SHOW_CATEGORY".equals(getIntent().getAction())){

        }


    }

    /**
     * Registers the listed devices as test devices for the Audience Network SDK, then initializes
     * Mobile Ads and the three ad-manager singletons. The managers receive the application context
     * rather than this activity.
     */
    private void initAds() {

        AdSettings.addTestDevice("9207ae5a67167bf0b845e75fbfe26a5f");
        AdSettings.addTestDevice("c566a8025de4fba2b3708a209390a984");
        AdSettings.addTestDevice("1af96f41a280c33a40f0c4e7b85e76f9");
        AdSettings.addTestDevice("55d9345e11aa56e11c441911aa27e839");
        AdSettings.addTestDevice("afd8be9043b05413003b219a564b1ae7");
        AdSettings.addTestDevice("1d702906d5e581a20a05bff4cd8c512e");
        AdSettings.addTestDevice("8a054e386aefab24c20010f497cd64f2");
        AdSettings.addTestDevice("54c23b56-6891-4419-9218-17f31746013a");


        try {
            // Only this call is guarded, so a failure here does not stop the ad managers below
            // from being initialized.
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The managers are started in a fixed order: interstitial via Mobile Ads first, then
        // Audience Network interstitial, then native ads.
        AdMobInterstitialManager.getInstance().initialize(getApplicationContext());
        FanInterstitialManager.getInstance().initialize(getApplicationContext());
        NativeAdManager.getInstance().initialize(getApplicationContext());
    }

    private void registerPushToken() {
        // Works asynchronously and is called only from the first-run block of initSettings, so it
        // is attempted once per install unless that block runs again.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // Topics are subscribed and the token stored only after the instance ID request
                // succeeds. An exception from the subscription does not stop the token from
                // being saved.
                if (!task.isSuccessful()) {
                    task.getException().printStackTrace();
                    AppUtil.logDebug("getInstanceId failed");
                    return;
                }
                try {
                    new TopicSubscriber().start(SplashActivity.this.getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Get new Instance ID token
                String token = task.getResult().getToken();
                // Replaces any token stored before under the gcmToken key.
                AppUtil.setStringPref(PrefKeys.gcmToken, token);
                AppUtil.logDebug("New Token", "received");

            }
        });
    }

    private void fetchRemoteConfig() {
        // Sets up remote config with developer mode tied to AppConfig.debug and defaults from
        // R.xml.fbconfig, then fetches and copies selected values into preferences.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(AppConfig.debug.booleanValue()).build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.fbconfig);
        // 72000 seconds is 20 hours; a fetch made sooner than that after the last one is answered
        // from the cache.
        long cacheExpiration = 72000; // seconds
        // Developer mode fetches without using the cache.
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        // The listener is bound to this activity, so it is dropped once the activity stops. The
        // values are stored only if the fetch ends before the splash hands over to MainActivity.
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    try {
                        // Activating makes the fetched values visible to the get calls below;
                        // without it they would still return the previously active values or the
                        // defaults.
                        remoteConfig.activateFetched();

                        // animateTitle runs before this fetch is started, so a newly fetched
                        // welcome message is shown only on a later launch.
                        String welcomeMsg = remoteConfig.getString(AppConstants.PrefKeys.welcomeMessage);
                        if (welcomeMsg != null) {
                            AppUtil.setStringPref(PrefKeys.welcomeMessage, welcomeMsg);
                        }
                        AppUtil.logDebug("mFirebaseRemoteConfig", "fetch");
                        // Each long is narrowed to int by a cast, so a value above
                        // Integer.MAX_VALUE would wrap around.
                        AppUtil.setIntPref(AppConstants.PrefKeys.tagsLimit, (int) remoteConfig.getLong(AppConstants.PrefKeys.tagsLimit));
                        AppUtil.setIntPref("NATIVE_START_AT", (int) remoteConfig.getLong("NATIVE_START_AT"));
                        AppUtil.setIntPref("ADS_INCREAMENT", (int) remoteConfig.getLong("ADS_INCREAMENT"));
                        AppUtil.setIntPref("NUMBER_OF_ADVANCED_ADS", (int) remoteConfig.getLong("NUMBER_OF_ADVANCED_ADS"));

                        AppUtil.setIntPref(PrefKeys.fridayHour, (int) remoteConfig.getLong(PrefKeys.fridayHour));
                        AppUtil.setIntPref(PrefKeys.fridayMinute, (int) remoteConfig.getLong(PrefKeys.fridayMinute));
                        AppUtil.setIntPref(PrefKeys.updateHour, (int) remoteConfig.getLong(PrefKeys.updateHour));
                        AppUtil.setIntPref(PrefKeys.updateMinute, (int) remoteConfig.getLong(PrefKeys.updateMinute));


                    } catch (Exception e) {
                        // An exception stops the remaining writes in this block, but the writes
                        // already made are kept.
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    // Check whether you have the latest Google Play services Or Not
    private boolean checkPlayServices() {
        // Request code passed to the resolution dialog below.
        int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Returns false both when a dialog is shown and when the activity finishes, so onCreate
        // skips setup in either case.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Resets the launcher badge to 0 and cancels the untagged notifications with IDs 0, 1 and 2;
     * any exception is only logged.
     */
    private void cancelNotifications() {
        try {
            setBadgeCount(context, 0);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.cancel(0);
            mNotificationManager.cancel(1);
            mNotificationManager.cancel(2);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void applyDebugSettings() {
        // Runs only while AppConstants.debugEnabled is set. It then resets help flags, rating and
        // recommendation flags, and ad settings on every launch, and adds one more test device.
        if (!AppConstants.debugEnabled)
            return;

        AppUtil.setBooleanPref("update_anytime", false);
        AppUtil.setBooleanPref(PrefKeys.helpStar, false);
        AppUtil.setBooleanPref("help_my_posts", false);
        AdSettings.addTestDevice("eab35386af8e2fa0696d3050fcbb1a49");
        AppUtil.setIntPref(PrefKeys.showNativeAdsInMsg, 1);
        AppUtil.setIntPref(PrefKeys.showNativeAdsInPost, 1);
        AppUtil.setIntPref(PrefKeys.showBannerAdsInMsg, 0);
        AppUtil.setIntPref(PrefKeys.tagsLimit, 101);

        AppUtil.setIntPref(PrefKeys.showBannerAdsInPost, 0);
        // The reminder timestamps are reset with 0- or 1-day offsets each time this runs.
        AppUtil.setTimestampAfterDays(context, PrefKeys.showRate, 1);
        AppUtil.setTimestampAfterDays(context, PrefKeys.showRecommend, 0);
        AppUtil.setTimestampAfterDays(context, PrefKeys.showFacebook, 0);
        AppUtil.setTimestampAfterDays(context, PrefKeys.showInvite, 0);
        AppUtil.setTimestampAfterDays(context, PrefKeys.showStartAds, 0);
        AppUtil.setTimestampAfterDays(context, PrefKeys.showSupportUs, 0);

        AppUtil.setBooleanPref(PrefKeys.notifyNewUpdateConfirm, false);
        AppUtil.setBooleanPref(this, AppConstants.PrefKeys.isRecommended, false);
        AppUtil.setBooleanPref(this, AppConstants.PrefKeys.isFacebookLiked, false);
        AppUtil.setBooleanPref(this, PrefKeys.helpStar, false);
        AppUtil.setBooleanPref(PrefKeys.helpFont, false);
        AppUtil.setBooleanPref(PrefKeys.drawHelp, false);
        AppUtil.setBooleanPref(PrefKeys.oneColorHelp, false);
        AppUtil.setBooleanPref(this, "show_postly", false);
        AppUtil.setIntPref(PrefKeys.showAdAtClick, 1);
        AppUtil.setIntPref(PrefKeys.fontSize, 20);
        AppUtil.setIntPref(PrefKeys.nativeAdsCount, 25);
        AppUtil.setBooleanPref(PrefKeys.isRated, false);
        AppUtil.setTimestampAfterDays(context, PrefKeys.checkUpdate, 0);
        AppUtil.setIntPref(PrefKeys.bannerType, 1);
        AppUtil.setIntPref(PrefKeys.nativeType, 2);
        AppUtil.setIntPref(PrefKeys.showBannerAds, 1);
        AppUtil.setIntPref(PrefKeys.showNativeAds, 1);

        AppUtil.setIntPref(PrefKeys.admobNativeType, 2);
        AppUtil.setIntPref(PrefKeys.showAdAtStartUp, 1);
        AppUtil.setIntPref("admob_banner_size", 1);
        AppUtil.setBooleanPref(PrefKeys.askToShowPosts, false);
        AppUtil.setBooleanPref("top10_updated", true);

    }

    private void initSettings() {
        // This block is guarded by the setting_7 flag, which is written near the end of the block.
        // If an exception is thrown before that write, the flag stays false and the whole block
        // runs again on the next launch.
        if (!AppUtil.getBooleanPref("setting_" + Integer.toString(7), false)) {
            AppUtil.logDebug("setSettings");
            try {

                // appReady reflects whether category 16 already holds messages; proceedAfterSignIn
                // computes the same value again before it chooses a route.
                boolean readyBefore = MessageRepository.countMessagesInCategory16(this) > 0;
                AppUtil.setBooleanPref(PrefKeys.appReady, readyBefore);
                AppUtil.setBooleanPref("SENT_TOKEN_TO_SERVER", false);

                AppUtil.logDebug("call PublicRegistrationIntentService");

            } catch (Exception e) {
                e.printStackTrace();
            }


            try {

                // Forces the light theme as the default night mode before the badge is cleared.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

                AppUtil.updateBadgeCount(this, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // These two keys are removed from the default preferences and then written again
                // further down through AppUtil.
                SharedPreferences def = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor edit = def.edit();
                edit.remove("admob_banner_size");
                edit.remove(AppConstants.PrefKeys.bannerType);
                edit.commit();

            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // Notification channels exist only from Android O (API 26) on, so the helper is
                // skipped on older systems.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationHelper.createChannel(this);
                }

                // Sets the first-run reminder and ad schedule timestamps and the starting values
                // of the display and ad preferences.
                AppUtil.setTimestampAfterDays(context, PrefKeys.showRate, 3);
                AppUtil.setTimestampAfterDays(context, PrefKeys.showRecommend, 0);
                AppUtil.setTimestampAfterDays(context, PrefKeys.showFacebook, 0);
                AppUtil.setTimestampAfterDays(context, PrefKeys.showInvite, 0);
                AppUtil.setTimestampAfterDays(context, PrefKeys.showSupportUs, 1);
                AppUtil.setBooleanPref("notifications_new_message_vibrate", false);
                AppUtil.setIntPref(PrefKeys.nativeAdsCount, 25);
                AppUtil.setStringPref("update_times", "28");
                AppUtil.setIntPref(PrefKeys.fontSize, 20);
                AppUtil.setIntPref("admob_banner_size", 1);

                // Stored in milliseconds since the epoch; SetupTask writes the same key again when
                // it finishes.
                AppUtil.setLongPref(this, "last_update_time", Calendar.getInstance().getTimeInMillis());
                AppUtil.setTimestampFromInt(context, AppConstants.PrefKeys.showBanners, 1);
                AppUtil.setTimestampFromInt(context, AppConstants.PrefKeys.showNatives, 2);
                AppUtil.setTimestampFromInt(context, PrefKeys.showClickAds, 4);
                AppUtil.setTimestampAfterDays(context, AppConstants.PrefKeys.showStartAds, 0);
                AppUtil.setIntPref(PrefKeys.showNativeAdsInMsg, 0);
                AppUtil.setIntPref(PrefKeys.showNativeAdsInPost, 0);
                AppUtil.setIntPref(PrefKeys.showBannerAdsInMsg, 1);
                AppUtil.setIntPref(PrefKeys.showBannerAdsInPost, 1);
                AppUtil.setIntPref(PrefKeys.bannerType, 1);
                AppUtil.setIntPref(PrefKeys.nativeType, 1);
                AppUtil.setBooleanPref("downloading", false);
                AppUtil.setIntPref(PrefKeys.admobNativeType, 2);
                // Marks first-run settings as done. Failures after this point, in the token
                // request or update scheduling, do not clear it, so those steps are not tried
                // again.
                AppUtil.setBooleanPref("setting_" + Integer.toString(7), true);
                try {
                    registerPushToken();

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Schedules the recurring update job once, as part of the first-run settings.
                UpdateJob.scheduleUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppUtil.logDebug("onNewIntent");
    }


    private void openMainActivity() {

        // Always waits 2000 ms before it leaves. A ready app opens the main screen about 2 seconds
        // after sign-in; after setup, scheduleMainActivity adds 500 ms, for about 2.5 seconds in
        // total.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (AppConfig.debug) {
                }

                String action;
                action = getIntent().getAction();
                Intent mainIntent = new Intent(SplashActivity.this,
                        MainActivity.class);
                // CLEAR_TOP removes any activities above an existing MainActivity in the task, and
                // NEW_TASK lets the start work as a task launch.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Each extra is copied only if the launch intent has it, so MainActivity can use
                // hasExtra to tell a missing value apart from a default. The -1 fallback is never
                // used, because hasExtra is checked first.
                if (getIntent().hasExtra("not_id")) {
                    mainIntent.putExtra("not_id", getIntent().getIntExtra("not_id", -1));
                }
                if (getIntent().hasExtra("cat_id")) {
                    mainIntent.putExtra("cat_id", getIntent().getStringExtra("cat_id"));
                }
                if (getIntent().hasExtra(Intent.EXTRA_TEXT)) {
                    mainIntent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra(Intent.EXTRA_TEXT));
                }
                if (getIntent().hasExtra(Intent.EXTRA_TITLE)) {
                    mainIntent.putExtra(Intent.EXTRA_TITLE, getIntent().getStringExtra(Intent.EXTRA_TITLE));
                }
                if (getIntent().hasExtra("al_applink_data")) {
                    mainIntent.putExtra("al_applink_data", getIntent().getBundleExtra("al_applink_data"));
                }

                // Reads the target URL from the app-link data in the launch intent. For a URL
                // whose query is id=42, "42" is forwarded under the "id" key; without app-link
                // data, no id extra is added.
                Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(SplashActivity.this, getIntent());

                if (targetUrl != null) {
                    String id = targetUrl.getQueryParameter("id");
                    mainIntent.putExtra("id", id);
                }

                // The original action and data go along as well, so MainActivity sees the same
                // request that opened the splash.
                mainIntent.setAction(action);
                mainIntent.setData(getIntent().getData());
                startActivity(mainIntent);
                // Finishes the splash so that Back from MainActivity does not return here.
                finish();

            }
        }, 2000);


        return;
    }

    /**
     * Kept as a field so that scheduleMainActivity can remove an earlier pending post of this same
     * runnable.
     */
    Runnable mainRunnable = new Runnable() {
        @Override
        public void run() {
            openMainActivity();
        }
    };


    private void scheduleMainActivity(int delay) {
        // Removing before posting keeps at most one pending mainRunnable; a second call restarts
        // the delay. The separate runnable that openMainActivity posts is not removed.
        handler.removeCallbacks(mainRunnable);
        handler.postDelayed(mainRunnable, delay);
    }


    /**
     * Broadcasts BADGE_COUNT_UPDATE with the count, this package and the launcher class. It
     * returns without sending anything when no launcher activity is found, and any exception is
     * only logged.
     */
    public void setBadgeCount(Context context, int count) {
        try {
            String launcherClassName = findLauncherActivity(context);
            if (launcherClassName == null) {
                return;
            }
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", "com.brasatia.rasail");
            intent.putExtra("badge_count_class_name", launcherClassName);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Queries every launcher activity on the device and returns the class name of the first one
     * whose package matches this app's package, ignoring case. Returns null when none match or
     * when the query throws.
     */
    public  String findLauncherActivity(Context context){
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
            for(ResolveInfo resolveInfo : resolveInfos) {
                if(resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase("com.brasatia.rasail")) {
                    return resolveInfo.activityInfo.name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    private void initAuthAndConfig() {
        // The title animation and the config fetch start before sign-in and do not wait for it.
        animateTitle();
        fetchRemoteConfig();


        try {
            // An already signed-in user goes straight on. If this check throws, the code falls
            // through to anonymous sign-in.
            FirebaseUser currentUser = auth.getCurrentUser();
            if (currentUser != null) {
                AppUtil.logDebug("User is signed in");
                analytics.setUserId(currentUser.getUid());
                proceedAfterSignIn();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The listener is not bound to this activity, so it still runs if the activity stops
            // before sign-in ends. proceedAfterSignIn runs on success and on failure alike.
            auth.signInAnonymously()
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            AppUtil.logDebug("signInAnonymously:onComplete:" + task.isSuccessful());
                            if (auth != null) {
                                try {
                                    if (task.isSuccessful()) {
                                        // Success and failure are both tracked as events before
                                        // the user ID is recorded.
                                        AppUtil.trackEvent("LOGIN", "LOGIN", "SUCCEED", "SUCCEED");
                                    } else {
                                        AppUtil.trackEvent("LOGIN", "LOGIN", "FAILED", "FAILED");
                                    }
                                    FirebaseUser currentUser = auth.getCurrentUser();
                                    if (currentUser != null) {
                                        AppUtil.logDebug("User ID", currentUser.getUid());
                                        analytics.setUserId(currentUser.getUid());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // dev_id is set only on this anonymous sign-in path, not when
                                    // a user was already signed in.
                                    analytics.setUserProperty("dev_id", AppUtil.getAndroidId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Runs whether or not sign-in succeeded, so a failed sign-in still
                            // reaches the main screen or setup.
                            proceedAfterSignIn();

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    private void proceedAfterSignIn() {
        // If anything here throws, neither route is taken and the splash stays on screen.
        try {
            boolean readyBefore = MessageRepository.countMessagesInCategory16(this) > 0;
            AppUtil.setBooleanPref(PrefKeys.appReady, readyBefore);
            boolean appReady = AppUtil.getBooleanPref(PrefKeys.appReady, false);

            // Each of the three ad counters is decremented on every launch that reaches this
            // point.
            AppUtil.decrementCounter(this, AppConstants.PrefKeys.showBanners);
            AppUtil.decrementCounter(this, PrefKeys.showClickAds);
            AppUtil.decrementCounter(this, AppConstants.PrefKeys.showNatives);

            // With no messages in category 16, setup runs; otherwise the main screen opens after
            // its delay.
            if (appReady) {
                openMainActivity();
            } else {
                startSetupTask();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void animateTitle() {

        // "0" is the fallback that means no welcome message has been stored yet, and then the
        // title is left as it is.
        final String welcome = AppUtil.getStringPref(PrefKeys.welcomeMessage, "0");

        if (!welcome.equals("0")) {

            final android.animation.Animator to_alpha = android.animation.AnimatorInflater.loadAnimator(this, R.animator.to_alpha);
            final android.animation.Animator from_alpha = android.animation.AnimatorInflater.loadAnimator(this, R.animator.from_alpha);

            to_alpha.setTarget(findViewById(R.id.titleTxt));
            from_alpha.setTarget(findViewById(R.id.titleTxt));

            // to_alpha starts after 500 ms. When it ends it starts from_alpha, whose start
            // listener puts the welcome text into the title.
            to_alpha.setStartDelay(500);
            to_alpha.addListener(new android.animation.Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(android.animation.Animator animation) {
                }

                @Override
                public void onAnimationEnd(android.animation.Animator animation) {

                    from_alpha.start();

                }

                @Override
                public void onAnimationCancel(android.animation.Animator animation) {

                }

                @Override
                public void onAnimationRepeat(android.animation.Animator animation) {

                }
            });

            from_alpha.addListener(new android.animation.Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(android.animation.Animator animation) {
                    ((TextView) findViewById(R.id.titleTxt)).setText(welcome);
                }

                @Override
                public void onAnimationEnd(android.animation.Animator animation) {

                }

                @Override
                public void onAnimationCancel(android.animation.Animator animation) {

                }

                @Override
                public void onAnimationRepeat(android.animation.Animator animation) {

                }
            });

            to_alpha.start();


            // The tool button is shown only when a welcome message exists; SetupTask's
            // onPreExecute shows it too.
            findViewById(R.id.btn_tool).setVisibility(View.VISIBLE);
        }

    }

    private void startSetupTask() {
        // A new task is made on each call, because an AsyncTask instance can execute only once.
        // doInBackground ignores the two arguments.
        SetupTask task = new SetupTask();
        task.execute("", "");
    }

    /**
     * Returns "1" from doInBackground on success and "0" otherwise; onPostExecute uses this string
     * to choose between opening the main screen and closing the app.
     */
    class SetupTask extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            findViewById(R.id.btn_tool).setVisibility(View.VISIBLE);
            analytics.logEvent("start_setup", null);
            // Falls back to the version number built into the resources when no pVersion
            // preference is stored yet.
            int local_p = AppUtil.getIntPref(PrefKeys.pVersion, getResources().getInteger(R.integer.p_version));
            // Records the stored data version as a user property, then shows the wait text and the
            // progress bar.
            analytics.setUserProperty(AppConstants.PrefKeys.pVersion, String.valueOf(local_p));
            ((TextView) findViewById(R.id.titleTxt)).setText(getString(R.string.init_wait_text));
            progressBar.setVisibility(View.VISIBLE);
            try {
                AppUtil.trackScreenView("SETUP");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                AppUtil.logDebug("START SETUP");
                // copyDatabase returns false only when its main import block throws.
                Boolean setup_result = copyDatabase();
                if (setup_result) {
                    // img_version is written only after a successful copy.
                    AppUtil.setStringPref("img_version", "1");
                    return "1";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "0";
        }

        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                findViewById(R.id.btn_tool).setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The update time, share date and c_version are written whether setup succeeded or
                // failed.
                AppUtil.setLongPref(context, "last_update_time", Calendar.getInstance().getTimeInMillis());
                AppUtil.setTimestampAfterDays(context, "fb_share_date", 3);
                AppUtil.setIntPref(context, "c_version", 1);
                analytics.logEvent("setup_finish", null);
                if (result.equals("1")) {
                    // The flag is set right after scheduling, and the launch itself runs at least
                    // 2.5 s later, so appReady is already true when MainActivity opens.
                    scheduleMainActivity(500);
                    AppUtil.setBooleanPref(PrefKeys.appReady, true);
                } else {
                    // On failure a toast is shown and the splash closes, so the user does not
                    // reach the main screen.
                    AppUtil.showShortToast(getString(R.string.cannot_install), 1);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private boolean copyDatabase() {
            try {
                // Old database files are removed first. A failure here is only logged, and the
                // import below still runs.
                MessageRepository.deleteOldDatabases(context);
                if (new File(context.getFilesDir().getPath() + "/mersal2.db").exists()) {
                    new File(context.getFilesDir().getPath() + "/mersal2.db").delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The top-10 list is stored in preferences first, because setTopMessages below
                // reads it back from the top10 key after the import.
                AppUtil.setStringPref("top10", getString(R.string.msg_top_10));
                AppUtil.setBooleanPref("top10_updated", true);
                analytics.logEvent("read_cats_file", null);
                MessageRepository.loadCategoriesFromRaw(context);
                analytics.logEvent("copy_db", null);
                MessageRepository.importDatabase(context, analytics);
                MessageRepository.setTopMessages(AppUtil.getStringPref("top10", ""), context);
                analytics.logEvent("copy_finish", null);

                int local_p = AppUtil.getIntPref(AppConstants.PrefKeys.pVersion, getResources().getInteger(R.integer.p_version));


                GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

                // With Play services, the remaining data versions are downloaded by
                // DownloadMoreService, which receives the current local version. Without them, the
                // batches are fetched here on this background thread.
                if (googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                    // With Play services the download runs in the background service
                    AppUtil.logDebug("DownloadGcmTaskService", "schedule");
                    Intent serviceIntent = new Intent(SplashActivity.this, DownloadMoreService.class);
                    serviceIntent.putExtra("local_p_ver", local_p);
                    startService(serviceIntent);


                } else {
                    int dbv = AppUtil.getIntPref("dbv", getResources().getInteger(R.integer.p_version));
                    AppUtil.logDebug("dbv", dbv);
                    AppUtil.logDebug("Data Version", local_p);
                    // Takes the larger of the dbv preference and the stored data version as the
                    // target version.
                    if (dbv > local_p) {
                        local_p = dbv;
                    }
                    int buildVersion=getResources().getInteger(R.integer.p_version);
                    // pVersion is reset to the build version before the loop and is raised only as
                    // each batch loads.
                    AppUtil.setIntPref(AppConstants.PrefKeys.pVersion, buildVersion);
                    if (local_p != buildVersion) {
                        // With a build version of 5 and a target of 8, batches 6 and 7 are
                        // fetched; the loop stops before 8. If batch 6 returns 0, the loop breaks
                        // and pVersion stays 5. If a batch throws, the error is logged and the
                        // loop goes on to the next version without raising pVersion. When the
                        // target is below the build version, the loop does not run.
                        for (int nextVersion = buildVersion + 1; nextVersion < local_p; nextVersion++) {

                            try {
                                UpdateSource catsSource = new UpdateSource();
                                catsSource.version = nextVersion;
                                catsSource.url = "https://storage.googleapis.com/wp_new/mbatch/mBATCHNO.json";
                                // The BATCHNO token in the URL template is replaced with the
                                // version number, so version 6 asks for batch 6.
                                catsSource.url = catsSource.url.replace("BATCHNO", Integer.toString(nextVersion));
                                int fetch_result = RemoteFetcher.loadMessages(catsSource);
                                if (fetch_result > 0) {
                                    AppUtil.setIntPref(AppConstants.PrefKeys.pVersion, nextVersion);
                                } else {
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }
                }


                // Returns true even if batch downloads failed or broke off early; only an
                // exception in the import path leads to false.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    }

}
