/*
 * An ad view provider whose createView returns null for every ad and whose destroyView does
 * nothing.
 */
package com.brasatia.rasail.adapter.base;

import android.view.View;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;

class EmptyAdViewProvider implements NativeAdScrollView.AdViewProvider {
    @Override
    public View createView(NativeAd ad, int adsPerList) {
        return null;
    }

    @Override
    public void destroyView(NativeAd ad, View adView) {

    }
}
