// Stand-in for Google Tag Manager's Container: values read from the container's JSON asset.
package com.google.android.gms.tagmanager;

import java.util.Map;

public class Container {
    private final String containerId;
    private final Map<String, String> values;
    private final long lastRefreshTime;

    Container(String containerId, Map<String, String> values) {
        this.containerId = containerId;
        this.values = values;
        this.lastRefreshTime = System.currentTimeMillis();
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    /** The value under the key, or "" when the container has none (as GTM does). */
    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
