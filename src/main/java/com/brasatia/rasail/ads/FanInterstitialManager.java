package com.brasatia.rasail.ads;

import android.content.Context;

import com.facebook.ads.j;
import com.facebook.ads.l;
import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.AppUtil;

/**
 * Singleton for the FAN interstitial that AdMobInterstitialManager.handleClick uses as its last
 * fallback.
 */
public class FanInterstitialManager {
    private static final FanInterstitialManager instance = new FanInterstitialManager();
    private Context context;
    private j interstitial = null;
    private int countdown = 4;

    void resetCountdown() {
        countdown = 0;
    }

    public static FanInterstitialManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        setUpInterstitial();
    }

    private void loadInterstitial() {
        try {
            // Throws if setUpInterstitial returned before creating the interstitial; the catch
            // keeps that from reaching callers.
            if (!interstitial.c()) {
                interstitial.a();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpInterstitial() {
        if (context == null) {
            return;
        }
        // Returning here leaves interstitial null.
        if (!AppUtil.isCounterZero(AppConstants.PrefKeys.showClickAds)) {
            return;
        }
        // With the default of 5 clicks, countdown starts at 2.
        countdown = AppUtil.getIntPref(AppConstants.PrefKeys.clicksToShowFullAds, 5) - 3;
        interstitial = new j(context, "YOUR_FAN_PLACEMENT_ID");
        interstitial.a(new l() {
            @Override
            public void e(com.facebook.ads.b ad) {
                loadInterstitial();
            }

            @Override
            public void a(com.facebook.ads.b ad, com.facebook.ads.d error) {
                try {
                    AppUtil.logInt("full_interstitial onAdFailedToLoad", error.a());
                    AppUtil.isNetworkAvailable();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void a(com.facebook.ads.b ad) {
                AppUtil.logDebug("FAN Full Loaded", ad.getPlacementId());
            }

            @Override
            public void b(com.facebook.ads.b ad) {

            }

            @Override
            public void c(com.facebook.ads.b ad) {

            }

            @Override
            public void d(com.facebook.ads.b ad) {

            }
        });
        loadInterstitial();
    }

    /**
     * Precondition: setUpInterstitial must have created the interstitial, otherwise this throws;
     * handleClick calls it inside its own try.
     */
    public boolean isLoaded() {
        return interstitial.c();
    }

    public boolean showInterstitial() {
        try {
            // Same gate as setup, so this returns false while the showClickAds counter is not
            // zero.
            if (!AppUtil.isCounterZero(AppConstants.PrefKeys.showClickAds)) {
                return false;
            }
            if (interstitial.c()) {
                interstitial.d();
                return true;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
