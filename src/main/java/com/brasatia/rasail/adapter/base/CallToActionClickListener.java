/*
 * Handles a tap on a Google native custom template ad's call-to-action: it reports the click to
 * the ad under the asset name "Calltoaction", then logs a LIST/ADS analytics event.
 */
package com.brasatia.rasail.adapter.base;

import android.view.View;

import com.brasatia.rasail.util.AppUtil;

class CallToActionClickListener implements View.OnClickListener{

    final com.brasatia.rasail.adapter.base.AdCardHolder holder;
    final com.google.android.gms.ads.formats.NativeCustomTemplateAd ad;
    final String adSource;

    CallToActionClickListener(com.brasatia.rasail.adapter.base.AdCardHolder holder, com.google.android.gms.ads.formats.NativeCustomTemplateAd ad, String adSource){
        this.holder = holder;
        this.ad = ad;
        this.adSource  = adSource;
    }

    @Override
    public void onClick(View view) {

        AppUtil.logDebug("Click Calltoaction");
        ad.performClick("Calltoaction");

        // The event label is "GOOGLE" joined directly to adSource, so a source of "_top" gives
        // "GOOGLE_top".
        AppUtil.trackEvent("LIST", "ADS", "", "GOOGLE" + adSource);

    }
}
