// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (the ad service is not rebuilt).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    private static String applicationId;

    private MobileAds() {
    }

    /** Records the app id; there is no ad server to contact. */
    public static void initialize(Context context, String applicationCode) {
        applicationId = applicationCode;
        Log.d("MobileAds", "initialize " + applicationId);
    }
}
