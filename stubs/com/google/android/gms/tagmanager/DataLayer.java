// Stand-in for Google Tag Manager's DataLayer: each push is merged into the model and logged.
package com.google.android.gms.tagmanager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DataLayer {
    private final Map<String, Object> model = new HashMap<>();

    DataLayer() {
    }

    public static Map<String, Object> mapOf(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("expected an even number of arguments");
        }
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public void push(String key, Object value) {
        push(mapOf(key, value));
    }

    /** Pushes the update together with "event" set to the event name. */
    public void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> withEvent = new HashMap<>(update);
        withEvent.put("event", eventName);
        push(withEvent);
    }

    public synchronized void push(Map<String, Object> update) {
        model.putAll(update);
        Log.i(TagManager.TAG, "DataLayer.push " + update);
    }

    /** The latest value pushed under the key, or null. */
    public synchronized Object get(String key) {
        return model.get(key);
    }
}
