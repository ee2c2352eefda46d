// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdsManager (the ad service is not rebuilt).
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** loadAds succeeds at once with the requested number of placeholder ads. */
public class NativeAdsManager {

    private static int adCounter = 0;

    private final String placementId;
    private final int numAdsRequested;
    private final List<NativeAd> ads = new ArrayList<>();
    private int nextIndex = 0;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.placementId = placementId;
        this.numAdsRequested = numAdsRequested;
    }

    public void loadAds() {
        ads.clear();
        nextIndex = 0;
        for (int i = 0; i < numAdsRequested; i++) {
            synchronized (NativeAdsManager.class) {
                ads.add(new NativeAd(placementId, ++adCounter));
            }
        }
    }

    public boolean isLoaded() {
        return !ads.isEmpty();
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    /** The loaded ads in turn, starting over after the last one; null when none are loaded. */
    public NativeAd nextNativeAd() {
        if (ads.isEmpty()) {
            return null;
        }
        NativeAd ad = ads.get(nextIndex % ads.size());
        nextIndex++;
        return ad;
    }
}
