// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeCustomTemplateAd (the ad service is not rebuilt).
package com.google.android.gms.ads.formats;

public interface NativeCustomTemplateAd {

    void performClick(String assetName);
}
