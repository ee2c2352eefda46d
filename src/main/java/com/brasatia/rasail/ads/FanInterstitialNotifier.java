/*
 * Loads a second, independent FAN interstitial and reports the outcome through in-process
 * broadcasts: FULLADS_LOADED on success and FULLADS_FAILED on error, sent with
 * LocalBroadcastManager on the application context. Unlike FanInterstitialManager, it applies no
 * showClickAds check when setting up or showing. When its ad is displayed it zeroes
 * FanInterstitialManager's countdown. initialize must run before showInterstitial.
 */
package com.brasatia.rasail.ads;

import android.content.Context;
import android.content.Intent;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.brasatia.rasail.util.AppUtil;

public class FanInterstitialNotifier {
    private static final FanInterstitialNotifier instance = new FanInterstitialNotifier();
    private Context context;
    private InterstitialAd interstitial = null;

    public static FanInterstitialNotifier getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        setUpInterstitial();
    }

    private void loadInterstitial() {
        try {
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

        interstitial = new InterstitialAd(context, "YOUR_FAN_PLACEMENT_ID");
        interstitial.setAdListener(new InterstitialAdListener() {
            // Dismissal does nothing here, so after an ad is shown a new one is requested only by
            // calling initialize again.
            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("FULLADS_FAILED");
                    // Local broadcasts stay inside the app process; receivers registered for the
                    // FULLADS_FAILED action learn that loading failed.
                    android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    AppUtil.logDebug("full_interstitial onAdFailedToLoad", error.getErrorCode());
                    AppUtil.isNetworkAvailable();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Intent intent = new Intent();
                intent.setAction("FULLADS_LOADED");
                android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                // Links the two FAN managers: showing this ad resets the click countdown kept by
                // FanInterstitialManager.
                FanInterstitialManager.getInstance().resetCountdown();
            }
        });
        loadInterstitial();
    }

    public boolean showInterstitial() {
        try {
            // Returns true only when a loaded ad was shown; it returns false when none is loaded
            // or when an exception is caught and printed.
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
