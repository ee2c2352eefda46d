package com.brasatia.rasail.ads;

import com.facebook.ads.t;

public class FanAdHolder {
    private static final FanAdHolder instance = new FanAdHolder();
    private t ad;

    public static FanAdHolder getInstance() {
        return instance;
    }
    public boolean isAdReady() {
        // Checks for null first, so a holder with no ad reports not ready.
        return ad != null && ad.c();

    }

    public t getAd() {
        return ad;
    }
}
