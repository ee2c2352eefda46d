/*
 * Decides on each counted click whether to show a full-screen ad. It tries an AdMob interstitial
 * first, then a native ad in NativeAdActivity, then the FAN interstitial from
 * FanInterstitialManager. initialize must run first: it stores the application context and builds
 * and loads the interstitial, unless AppUtil.isCounterZero is false for showClickAds. handleClick
 * advances an in-memory click counter against the clicksToShowFullAds preference, preloads two
 * clicks before the threshold, and resets the counter once the threshold is reached. The fullTries
 * preference, shared with the ad listener, caps reloads after failures.
 */
package com.brasatia.rasail.ads;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.AppUtil;

public class AdMobInterstitialManager {

    private static final AdMobInterstitialManager instance = new AdMobInterstitialManager();
    private Context context;
    private InterstitialAd interstitial = null;
    private int clickCount = 4;

    public static AdMobInterstitialManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        setUpInterstitial();
    }

    /**
     * Requests an ad only when none is loaded or loading, so preloads and listener retries don't
     * overlap; any exception is printed and ignored.
     */
    private void loadInterstitial() {
        try {
            AdRequest adRequest = AppUtil.buildAdRequest();
            if (!interstitial.isLoaded() && !interstitial.isLoading()) {
                interstitial.loadAd(adRequest);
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
        // Starts three below the threshold. With the default 5 it starts at 2, so the first click
        // makes 3 and preloads (5-2), and the third click reaches 5 and shows the ad.
        clickCount = AppUtil.getIntPref(AppConstants.PrefKeys.clicksToShowFullAds, 5) - 3;

        // fullTries is zeroed here, on each successful load and before each preload, so every
        // round gets its own retry budget.
        AppUtil.setIntPref(AppConstants.PrefKeys.fullTries, 0);
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                AppUtil.setIntPref(AppConstants.PrefKeys.fullTries, 0);
            }

            @Override
            public void onAdClosed() {
                AppUtil.logDebug("full_interstitial", "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                try {
                    AppUtil.logDebug("full_interstitial onAdFailedToLoad", errorCode);
                    // Retries loading up to three times while the network is available.
                    if (AppUtil.isNetworkAvailable()) {
                        int counter = AppUtil.getIntPref(AppConstants.PrefKeys.fullTries, 0);
                        // Counter values 0, 1 and 2 pass, so after the first failure at most three
                        // more loads are tried.
                        if (counter < 3) {
                            counter++;
                            AppUtil.setIntPref(AppConstants.PrefKeys.fullTries, counter);
                            loadInterstitial();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdOpened() {
                AppUtil.logDebug("full_interstitial", "onAdOpened");
            }
        });
        loadInterstitial();
    }

    public boolean handleClick() {
        try {
            if (!AppUtil.isCounterZero(AppConstants.PrefKeys.showClickAds)) {
                return false;
            }
            clickCount++;
            AppUtil.logDebug("Clicks", clickCount);
            // Once enough clicks are counted, show the AdMob interstitial, else a native ad, else the FAN interstitial.
            if (clickCount >= AppUtil.getIntPref(AppConstants.PrefKeys.clicksToShowFullAds, 5)) {
                // Reset to -1 whether or not an ad shows, so with threshold 5 the next ad is due
                // six clicks later, with a preload on the fourth.
                clickCount = -1;
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    return true;
                } else if (NativeAdManager.getInstance().hasAds()) {
                    Intent intent = new Intent(context, NativeAdActivity.class);
                    // The stored context is the application context, and starting an activity from
                    // a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                } else {
                    if (FanInterstitialManager.getInstance().isLoaded()) {
                        if (FanInterstitialManager.getInstance().showInterstitial()) {
                            return true;
                        }
                    }
                }
            } else if (clickCount == AppUtil.getIntPref(AppConstants.PrefKeys.clicksToShowFullAds, 5) - 2) {
                // Preload the interstitial two clicks before it is due.
                AppUtil.setIntPref(AppConstants.PrefKeys.fullTries, 0);
                loadInterstitial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
