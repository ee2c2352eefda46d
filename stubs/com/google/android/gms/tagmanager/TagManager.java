// Stand-in for Google Tag Manager's TagManager (containers from JSON assets).
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A container is the JSON asset "containers/<container id>.json" (a flat object of key to value)
 * when the app ships one; without it the load fails as it does with no network.
 */
public class TagManager {
    static final String TAG = "TagManager";
    private static TagManager instance;

    private final Context context;
    private final DataLayer dataLayer = new DataLayer();
    private boolean verbose;

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new TagManager(app);
        return instance;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    public void setVerboseLoggingEnabled(boolean enableVerboseLogging) {
        verbose = enableVerboseLogging;
    }

    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        ContainerHolder holder = new ContainerHolder(this, containerId);
        Log.i(TAG, "loadContainerPreferNonDefault " + containerId + ": " + holder.getStatus());
        return PendingResults.immediatePendingResult(holder);
    }

    /** The container read from its asset, or null when the app ships none (or it is not JSON). */
    Container readContainer(String containerId) {
        String asset = "containers/" + containerId + ".json";
        try {
            InputStream in = context.getAssets().open(asset);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            Map<String, String> values = new HashMap<>();
            for (Iterator<?> keys = json.keys(); keys.hasNext(); ) {
                String key = (String) keys.next();
                values.put(key, json.getString(key));
            }
            if (verbose) Log.v(TAG, "container " + containerId + " " + values.keySet());
            return new Container(containerId, values);
        } catch (Exception e) {
            if (verbose) Log.v(TAG, "no container " + asset + ": " + e);
            return null;
        }
    }
}
