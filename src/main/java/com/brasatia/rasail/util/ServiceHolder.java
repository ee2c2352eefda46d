package com.brasatia.rasail.util;

/**
 * Static holder. getContainerHolder returns null until setContainerHolder is called, and each
 * call replaces the previous holder.
 */
public class ServiceHolder {
    private static com.google.android.gms.tagmanager.ContainerHolder containerHolder;

    public static com.google.android.gms.tagmanager.ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    public static void setContainerHolder(com.google.android.gms.tagmanager.ContainerHolder containerHolder) {
        ServiceHolder.containerHolder = containerHolder;
    }
}
