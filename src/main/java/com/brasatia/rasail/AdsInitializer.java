/*
 * Calls IsIt.isIt with the given context, then returns the "time" string preference, defaulting to
 * "now".
 */
package com.brasatia.rasail;

import android.content.Context;

import com.brasatia.rasail.data.IsIt;
import com.brasatia.rasail.util.AppUtil;

public class AdsInitializer {
    public static Object getCurrentTime(Context context) {
        IsIt.isIt(context);
        return AppUtil.getStringPref("time", "now");
    }
}
