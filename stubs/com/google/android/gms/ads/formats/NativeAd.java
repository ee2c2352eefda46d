// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAd (the ad service is not rebuilt).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public static abstract class Image {
        public abstract Drawable getDrawable();
    }
}
