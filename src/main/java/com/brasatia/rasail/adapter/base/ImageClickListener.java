/*
 * Handles a tap on the image asset of a Google native custom template ad: it reports the click to
 * the ad as "Image" and logs the same LIST/ADS event as the call-to-action listener, labelled
 * "GOOGLE" plus adSource.
 */
package com.brasatia.rasail.adapter.base;

import android.view.View;

import com.brasatia.rasail.util.AppUtil;

class ImageClickListener implements View.OnClickListener{

    final com.brasatia.rasail.adapter.base.AdCardHolder holder;
    final com.google.android.gms.ads.formats.NativeCustomTemplateAd ad;
    final String adSource;

    ImageClickListener(com.brasatia.rasail.adapter.base.AdCardHolder holder, com.google.android.gms.ads.formats.NativeCustomTemplateAd ad, String adSource){
        this.holder = holder;
        this.ad = ad;
        this.adSource = adSource;
    }

    @Override
    public void onClick(View view) {
        AppUtil.logDebug("Click Image");
        ad.performClick("Image");

        AppUtil.trackEvent("LIST", "ADS", "", "GOOGLE" + adSource);
    }
}
