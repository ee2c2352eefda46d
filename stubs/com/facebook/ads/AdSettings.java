// Stand-in for Facebook Audience Network's com.facebook.ads.AdSettings (the ad service is not rebuilt).
package com.facebook.ads;

import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdSettings {

    private static final Set<String> testDevices = new LinkedHashSet<>();

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
        Log.d("AdSettings", "test devices: " + testDevices.size());
    }
}
