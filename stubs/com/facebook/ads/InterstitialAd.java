// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd (the ad service is not rebuilt).
package com.facebook.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

/**
 * loadAd succeeds at once with a placeholder ad; show() opens it full screen in
 * AudienceNetworkActivity, which reports displayed/impression when it shows and dismissed when it
 * closes.
 */
public class InterstitialAd implements Ad {

    /** The interstitial AudienceNetworkActivity is showing (one at a time, as on a device). */
    static InterstitialAd showing;

    private static int adCounter = 0;

    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private int loadedAdNumber = 0;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        synchronized (InterstitialAd.class) {
            loadedAdNumber = ++adCounter;
        }
        Log.d("InterstitialAd", "loaded placeholder " + loadedAdNumber + " for " + placementId);
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loadedAdNumber > 0;
    }

    /** Returns false when no ad is loaded, as the real SDK does. */
    public boolean show() {
        if (!isAdLoaded()) {
            return false;
        }
        int hue = Math.abs((placementId == null ? 0 : placementId.hashCode()) + loadedAdNumber * 67) % 360;
        Intent intent = new Intent(context, AudienceNetworkActivity.class);
        intent.putExtra(AudienceNetworkActivity.EXTRA_TITLE, "Ad " + loadedAdNumber);
        intent.putExtra(AudienceNetworkActivity.EXTRA_BODY, "Placeholder interstitial " + loadedAdNumber + " for " + placementId);
        intent.putExtra(AudienceNetworkActivity.EXTRA_COLOR, Color.HSVToColor(new float[]{hue, 0.45f, 0.85f}));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loadedAdNumber = 0;
        showing = this;
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // AudienceNetworkActivity is not declared in this manifest: report it shown and closed.
            onDisplayed();
            onDismissed();
        }
        return true;
    }

    void onDisplayed() {
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
        }
    }

    void onDismissed() {
        if (showing == this) {
            showing = null;
        }
        if (listener != null) {
            listener.onInterstitialDismissed(this);
        }
    }
}
