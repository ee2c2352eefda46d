/*
 * Drives the app's ad placements under Robolectric and checks what each placement shows or starts.
 * setUp points the static AppUtil fields at the test application and zeroes three grace counters
 * in default preferences, so each test begins with ads due. Tests either launch the app through
 * AppRunner or call the ad manager singletons directly. They read the results from the
 * started-activity queue, local broadcasts, the message list adapter's view types and the texts of
 * inflated UnifiedNativeAdView rows. The native-ad tests use the pager page at index 2, and the
 * category tap test uses index 3.
 */
package com.brasatia.rasail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasatia.rasail.ads.AdMobInterstitialManager;
import com.brasatia.rasail.ads.NativeAdActivity;
import com.brasatia.rasail.ads.NativeAdManager;
import com.brasatia.rasail.util.AppUtil;
import com.facebook.ads.AudienceNetworkActivity;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 14: the ads, shown through the ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Sets the static AppUtil fields before any app code runs in the test; the cast fails
        // unless the Robolectric application is a UILApplication.
        AppUtil.appContext = app;
        AppUtil.app = (UILApplication) app;
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The grace launches are over: ads are on.
        prefs.edit().putLong("show_click_ads", 0).putLong("show_natives", 0).putLong("show_banners", 0).commit();
    }

    /**
     * Pops one intent from the application's started-activity queue and returns its target class
     * name, or null once the queue is empty. Because each call consumes an entry, the empty while
     * loops below drain earlier starts.
     */
    private static String startedClass() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Depth-first, pre-order walk that collects every UnifiedNativeAdView under view, the view
     * itself included.
     */
    private static void findAdViews(View view, List<UnifiedNativeAdView> found) {
        if (view instanceof UnifiedNativeAdView) found.add((UnifiedNativeAdView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findAdViews(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /**
     * Returns the first RecyclerView met in a depth-first pre-order walk, or null when the tree
     * holds none.
     */
    private static android.support.v7.widget.RecyclerView findList(View view) {
        if (view instanceof android.support.v7.widget.RecyclerView) return (android.support.v7.widget.RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.support.v7.widget.RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(View ad, int id) {
        return ((TextView) ad.findViewById(id)).getText().toString();
    }

    @Test
    public void nativeAdRowsInListsFromTheAppStart() throws Exception {
        // A returning user: the first-run settings (which start the grace counters) are done.
        prefs.edit().putBoolean("setting_7", true).commit();
        MainActivity main = AppRunner.launchMain();
        // The "new" list (a page of stored messages) carries native ad rows.
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        AppRunner.idle(1000);
        android.support.v7.widget.RecyclerView list = findList(main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView());
        // Ad positions come from preferences, with defaults of 3 and 9. With those defaults, view
        // type 7 is expected at positions 3 and 12 and view type 1 at position 4.
        int start = prefs.getInt("NATIVE_START_AT", 3);
        int every = prefs.getInt("ADS_INCREAMENT", 9);
        assertEquals(7, list.getAdapter().getItemViewType(start));
        assertEquals(7, list.getAdapter().getItemViewType(start + every));
        assertEquals(1, list.getAdapter().getItemViewType(start + 1));
        // Scrolling to the first ad position and idling lets the RecyclerView bind that row, so an
        // ad view exists in the pager to read.
        list.scrollToPosition(start);
        AppRunner.idle(500);
        List<UnifiedNativeAdView> ads = new ArrayList<>();
        findAdViews(main.findViewById(R.id.pager), ads);
        assertFalse(ads.isEmpty());
        UnifiedNativeAdView ad = ads.get(0);
        // All the placeholder texts share one number. A headline of "Ad 2" must come with a body
        // starting "Placeholder ad 2", "Open 2", "Store 2" and a price of "2.00".
        String number = text(ad, R.id.appinstall_headline).substring("Ad ".length());
        assertTrue(text(ad, R.id.appinstall_body).startsWith("Placeholder ad " + number));
        assertEquals("Open " + number, text(ad, R.id.appinstall_call_to_action));
        assertEquals("Store " + number, text(ad, R.id.appinstall_store));
        assertEquals(number + ".00", text(ad, R.id.appinstall_price));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void nativeAdRowShowsTheAdsStarRating() throws Exception {
        prefs.edit().putBoolean("setting_7", true).commit();
        MainActivity main = AppRunner.launchMain();
        // The ad service delivers an ad with a star rating (the placeholders carry none): it is
        // the one loaded ad the list's ad rows take.
        final com.google.android.gms.ads.formats.NativeAd.Image icon = new com.google.android.gms.ads.formats.NativeAd.Image() {
            @Override
            public android.graphics.drawable.Drawable getDrawable() {
                return new android.graphics.drawable.ColorDrawable(0xff336699);
            }
        };
        com.google.android.gms.ads.formats.UnifiedNativeAd rated = new com.google.android.gms.ads.formats.UnifiedNativeAd() {
            private final com.google.android.gms.ads.VideoController video = new com.google.android.gms.ads.VideoController();
            public String getHeadline() { return "Rated ad"; }
            public List<com.google.android.gms.ads.formats.NativeAd.Image> getImages() { return new ArrayList<>(); }
            public String getBody() { return "An ad with stars"; }
            public com.google.android.gms.ads.formats.NativeAd.Image getIcon() { return icon; }
            public String getCallToAction() { return "Install"; }
            public Double getStarRating() { return 4.5; }
            public String getStore() { return "Store"; }
            public String getPrice() { return "Free"; }
            public com.google.android.gms.ads.VideoController getVideoController() { return video; }
        };
        // The private nativeAds list of the NativeAdManager singleton is reached by reflection and
        // edited in place. The manager keeps the same list object but serves only the rated ad.
        java.lang.reflect.Field field = NativeAdManager.class.getDeclaredField("nativeAds");
        field.setAccessible(true);
        List<com.google.android.gms.ads.formats.UnifiedNativeAd> loaded =
                (List<com.google.android.gms.ads.formats.UnifiedNativeAd>) field.get(NativeAdManager.getInstance());
        // A copy of the loaded ads lets the finally block put them back even when an assertion
        // fails, leaving the singleton's list as it was found.
        List<com.google.android.gms.ads.formats.UnifiedNativeAd> before = new ArrayList<>(loaded);
        loaded.clear();
        loaded.add(rated);
        try {
            ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
            AppRunner.idle(1000);
            android.support.v7.widget.RecyclerView list = findList(main.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView());
            int start = prefs.getInt("NATIVE_START_AT", 3);
            list.scrollToPosition(start);
            AppRunner.idle(500);
            List<UnifiedNativeAdView> ads = new ArrayList<>();
            // Only the view holder at the first ad position is searched, so the ad read is the row
            // bound to the swapped-in ad.
            findAdViews(list.findViewHolderForAdapterPosition(start).itemView, ads);
            assertEquals("Rated ad", text(ads.get(0), R.id.appinstall_headline));
            android.widget.RatingBar stars = ads.get(0).findViewById(R.id.appinstall_stars);
            assertEquals(View.VISIBLE, stars.getVisibility());
            assertEquals(4.5f, stars.getRating(), 0f);
        } finally {
            loaded.clear();
            loaded.addAll(before);
        }
    }

    @Test
    public void categoryTapShowsTheInterstitialAndRunsOnReturn() throws Exception {
        prefs.edit().putBoolean("setting_7", true).commit();
        // The launcher start runs the splash, which sets the ads up. The controller-built activity
        // below is the one tested, because its controller can pause and resume it.
        AppRunner.launchMain();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        MainActivity main = controller.get();
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        AppRunner.idle(500);
        // Drains the activities queued by both launches, so the later startedClass check sees only
        // what the taps start.
        while (startedClass() != null) { }
        android.support.v7.widget.RecyclerView cats = findList(main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":3").getView());
        // After the splash set the ads up, the third tap meets the interstitial first.
        for (int tap = 1; tap <= 3; tap++) {
            // The tile at adapter position 1 is tapped each time. Taps one and two put its list on
            // the back stack (count 1), and back pops it before the next tap.
            cats.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cv).performClick();
            AppRunner.idle(300);
            if (tap == 3) break;
            assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
            main.onBackPressed();
            AppRunner.idle(300);
        }
        // On the third tap the interstitial starts and the list is held back, so the back stack
        // stays empty. Pausing then resuming the activity stands for the return from the ad, and
        // the held list opens then.
        assertEquals(AdActivity.class.getName(), startedClass());
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        controller.pause().resume();
        AppRunner.idle(300);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void interstitialEveryFewClicksOnlyAfterTheGraceLaunches() {
        // As the splash sets them up.
        AdMobInterstitialManager.getInstance().initialize(app);
        NativeAdManager.getInstance().initialize(app);
        AdMobInterstitialManager clicks = AdMobInterstitialManager.getInstance();
        // The first cycle is shorter: the third click shows the interstitial.
        assertFalse(clicks.handleClick());
        assertFalse(clicks.handleClick());
        assertNull(startedClass());
        // Worked count: clicks 1 and 2 return false and start nothing, and click 3 returns true
        // and starts AdActivity. After that, clicks 4 to 8 return false and click 9 shows the ad
        // again, so later cycles are six clicks long.
        assertTrue(clicks.handleClick());
        assertEquals(AdActivity.class.getName(), startedClass());
        for (int i = 0; i < 5; i++) assertFalse(clicks.handleClick());
        assertTrue(clicks.handleClick());
        assertEquals(AdActivity.class.getName(), startedClass());

        // During the grace launches no click shows an ad.
        prefs.edit().putLong("show_click_ads", 1).commit();
        // With show_click_ads set to 1, the same manager returns false for ten clicks in a row and
        // starts nothing.
        for (int i = 0; i < 10; i++) assertFalse(clicks.handleClick());
        assertNull(startedClass());
    }

    @Test
    public void fullScreenNativeAdSkipsAndBackWithResult123() {
        NativeAdManager.getInstance().initialize(app);
        ActivityController<NativeAdActivity> controller = Robolectric.buildActivity(NativeAdActivity.class,
                new Intent(app, NativeAdActivity.class)).setup();
        NativeAdActivity activity = controller.get();
        View skip = activity.findViewById(R.id.skip_ad);
        assertTrue(((TextView) activity.findViewById(R.id.appinstall_headline)).getText().toString().startsWith("Ad "));
        assertEquals(View.VISIBLE, skip.getVisibility());
        // Skip is visible right after setup, and tapping it finishes the activity with result code
        // 123.
        skip.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(123, shadowOf(activity).getResultCode());

        // A second instance checks the other way out. After six seconds of looper time the skip
        // button is gone, and back still finishes with result code 123.
        NativeAdActivity second = Robolectric.buildActivity(NativeAdActivity.class,
                new Intent(app, NativeAdActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, second.findViewById(R.id.skip_ad).getVisibility());
        second.onBackPressed();
        assertTrue(second.isFinishing());
        assertEquals(123, shadowOf(second).getResultCode());
    }

    @Test
    public void facebookInterstitialGatesTheUpdate() {
        final List<String> heard = new ArrayList<>();
        // The receiver records each FULLADS_LOADED action it hears, so the test can check that the
        // update menu action loaded a full-screen ad.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("FULLADS_LOADED"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        AppRunner.idle(300);
        while (startedClass() != null) { }
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_update, 0);
        AppRunner.idle(500);
        assertEquals("FULLADS_LOADED", heard.get(0));

        // UPDATE_SUCCESS with EXTRA_TAG 2 is sent as if the update had finished. The loaded
        // full-screen ad then shows, seen as AudienceNetworkActivity being the next started class.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("UPDATE_SUCCESS").putExtra("EXTRA_TAG", 2));
        AppRunner.idle(300);
        assertEquals(AudienceNetworkActivity.class.getName(), startedClass());
    }
}
