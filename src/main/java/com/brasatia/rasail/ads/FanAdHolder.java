/*
 * Holds one shared FAN native ads manager and reports it ready only when one is set and has
 * finished loading.
 */
package com.brasatia.rasail.ads;

import com.facebook.ads.NativeAdsManager;

public class FanAdHolder {
    private static final FanAdHolder instance = new FanAdHolder();
    private NativeAdsManager ad;

    public static FanAdHolder getInstance() {
        return instance;
    }
    public boolean isAdReady() {
        return ad != null && ad.isLoaded();

    }

    public NativeAdsManager getAd() {
        return ad;
    }
}
