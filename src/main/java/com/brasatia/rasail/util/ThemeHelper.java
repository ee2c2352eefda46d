package com.brasatia.rasail.util;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brasatia.rasail.R;

/**
 * Light and dark theme switch, driven by the "themes" preference ("0" light, "1" dark). Screens
 * that use the app theme get the current one when they are created, so a switch shows once the
 * screen is re-created.
 */
public class ThemeHelper {

    private static int theme = 0;
    private static boolean registered = false;

    /**
     * Reads the stored theme and, once per process, has every screen created from now on that uses
     * the app theme take the current one.
     */
    public static void init() {
        refresh();
        if (registered || AppUtil.app == null) return;
        registered = true;
        AppUtil.app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (usesAppTheme(activity)) {
                    activity.setTheme(getThemeStyle());
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Reads the "themes" preference again. A value that is not a number counts as light.
     */
    public static void refresh() {
        if (AppUtil.appContext == null) return;
        try {
            theme = Integer.parseInt(AppUtil.getStringPref("themes", "0"));
        } catch (NumberFormatException e) {
            theme = 0;
        }
    }

    /**
     * Re-creates the screen so that it is built again in the current theme.
     */
    public static void refresh(Activity activity) {
        refresh();
        activity.recreate();
    }

    /**
     * Stores the theme (0 light, 1 dark) and sets it on the given screen.
     */
    public static void applyTheme(Activity activity, int newTheme) {
        AppUtil.setStringPref(activity, "themes", Integer.toString(newTheme));
        theme = newTheme;
        activity.setTheme(getThemeStyle());
    }

    /**
     * The style resource of the current theme, for obtainStyledAttributes.
     */
    public static int getThemeStyle() {
        return theme == 1 ? R.style.AppThemeNew_Dark : R.style.AppThemeNew;
    }

    private static boolean usesAppTheme(Activity activity) {
        try {
            int themeRes = activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(), 0).getThemeResource();
            return themeRes == R.style.AppThemeNew || themeRes == R.style.AppThemeNew_Dark;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
