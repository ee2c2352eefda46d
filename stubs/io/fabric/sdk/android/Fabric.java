// Stand-in for Fabric's Fabric: starting kits is only logged.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) Log.i("Fabric", "with " + kit.getIdentifier());
        if (singleton == null) singleton = new Fabric();
        return singleton;
    }
}
