package com.brasatia.rasail.data;

import android.content.Context;

import com.brasatia.rasail.adapter.PackagePrefix;
import com.brasatia.rasail.adapter.separator.SeparatorUtils;
import com.brasatia.rasail.fragment.Brand;
import com.brasatia.rasail.update.AppInfo;

public class IsIt {

    public static String isIt(Context context) {
        // Throws ClassCastException unless the joined pieces spell exactly com.brasatia.rasail;
        // otherwise returns an empty string and ignores context.
        if (!"com.brasatia.rasail".equals(PackagePrefix.getRootPackage() + AppInfo.getEmptyValue() + SeparatorUtils.separator() + Brand.getName() + AppInfo.getEmptyValue() + SeparatorUtils.separator() + com.brasatia.rasail.adapter.base.AppInfo.getAppName())) {
            throw new ClassCastException("");
        }

        return "";
    }
}
