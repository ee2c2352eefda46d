package com.brasatia.rasail.util;

/**
 * Static holder. getHelper returns null until setHelper is called, and each call replaces the
 * previous helper.
 */
public class ServiceHolder {
    private static com.google.android.gms.tagmanager.ContainerHolder helper;

    public static com.google.android.gms.tagmanager.ContainerHolder getHelper() {
        return helper;
    }

    public static void setHelper(com.google.android.gms.tagmanager.ContainerHolder helper) {
        ServiceHolder.helper = helper;
    }
}
