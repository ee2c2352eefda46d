/*
 * Owns the FAN interstitial that AdMobInterstitialManager.handleClick shows as its last fallback.
 * initialize stores the application context and, when the showClickAds check passes, creates the
 * ad and starts loading it. The listener requests a new ad after each dismissal, so one is ready
 * for the next threshold. showInterstitial repeats the showClickAds check before showing.
 */
package com.brasatia.rasail.ads;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.AppUtil;

public class FanInterstitialManager {
    private static final FanInterstitialManager instance = new FanInterstitialManager();
    private Context context;
    private InterstitialAd interstitial = null;
    private int countdown = 4;

    /**
     * Called by FanInterstitialNotifier when its own interstitial is displayed, setting the
     * countdown to zero.
     */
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
            // Requests only when no ad is loaded; exceptions are printed and ignored.
            if (!interstitial.isAdLoaded()) {
                interstitial.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpInterstitial() {
        if (context == null) {
            return;
        }
        if (!AppUtil.isCounterZero(AppConstants.PrefKeys.showClickAds)) {
            return;
        }
        // With the default threshold of 5 the countdown starts at 2, the same start as the click
        // counter in AdMobInterstitialManager.
        countdown = AppUtil.getIntPref(AppConstants.PrefKeys.clicksToShowFullAds, 5) - 3;
        interstitial = new InterstitialAd(context, "YOUR_FAN_PLACEMENT_ID");
        interstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // Reloads as soon as the user closes the ad, so the next fallback has a fresh one.
                loadInterstitial();
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                try {
                    // Errors are only logged here; no reload is requested.
                    AppUtil.logDebug("full_interstitial onAdFailedToLoad", error.getErrorCode());
                    AppUtil.isNetworkAvailable();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                AppUtil.logDebug("FAN Full Loaded", ad.getPlacementId());
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }
        });
        loadInterstitial();
    }

    /**
     * Reads the ad's loaded state directly, without the showClickAds check that showInterstitial
     * applies.
     */
    public boolean isLoaded() {
        return interstitial.isAdLoaded();
    }

    public boolean showInterstitial() {
        try {
            if (!AppUtil.isCounterZero(AppConstants.PrefKeys.showClickAds)) {
                return false;
            }
            if (interstitial.isAdLoaded()) {
                interstitial.show();
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
