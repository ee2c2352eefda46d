// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd (the ad service is not rebuilt).
package com.facebook.ads;

import android.view.View;

/** A placeholder native ad; its texts and colour come from the placement id and its number. */
public class NativeAd implements Ad {

    private final String placementId;
    private final int number;
    private View registeredView;

    NativeAd(String placementId, int number) {
        this.placementId = placementId;
        this.number = number;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    String title() {
        return "Ad " + number;
    }

    String body() {
        return "Placeholder ad " + number + " for " + placementId;
    }

    String callToAction() {
        return "Open " + number;
    }

    int color() {
        int hue = Math.abs((placementId == null ? 0 : placementId.hashCode()) + number * 67) % 360;
        return android.graphics.Color.HSVToColor(new float[]{hue, 0.45f, 0.85f});
    }

    void registerView(View view) {
        registeredView = view;
    }

    /** Detaches the ad from the view it was rendered into. */
    public void unregisterView() {
        registeredView = null;
    }
}
