// Stand-in for Facebook Audience Network's com.facebook.ads.Ad (the ad service is not rebuilt).
package com.facebook.ads;

public interface Ad {

    String getPlacementId();
}
