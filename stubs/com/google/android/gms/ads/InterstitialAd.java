// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd (the ad service is not rebuilt).
package com.google.android.gms.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * loadAd succeeds at once with a placeholder ad; show() opens it full screen in AdActivity, which
 * reports onAdOpened when it shows and onAdClosed when it closes.
 */
public final class InterstitialAd {

    /** The interstitial AdActivity is showing (one at a time, as on a device). */
    static InterstitialAd showing;

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private int loadedAdNumber = 0;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.d("InterstitialAd", "load " + adUnitId + ", " + adRequest.getTestDevices().size() + " test devices");
        loadedAdNumber = AdLoader.nextAdNumber();
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loadedAdNumber > 0;
    }

    /** Loads finish inside loadAd, so no load is ever in progress. */
    public boolean isLoading() {
        return false;
    }

    /** Shows the loaded ad once; like the real SDK, does nothing when no ad is loaded. */
    public void show() {
        if (!isLoaded()) {
            Log.w("InterstitialAd", "show() called before an ad was loaded");
            return;
        }
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra(AdActivity.EXTRA_HEADLINE, "Ad " + loadedAdNumber);
        intent.putExtra(AdActivity.EXTRA_BODY, "Placeholder interstitial " + loadedAdNumber + " for " + adUnitId);
        intent.putExtra(AdActivity.EXTRA_COLOR, AdLoader.placeholderColor(adUnitId, loadedAdNumber, 0));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loadedAdNumber = 0;
        showing = this;
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // AdActivity is not declared in this manifest: report the ad as shown and closed.
            onOpened();
            onClosed();
        }
    }

    void onOpened() {
        if (adListener != null) {
            adListener.onAdOpened();
        }
    }

    void onClosed() {
        if (showing == this) {
            showing = null;
        }
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
