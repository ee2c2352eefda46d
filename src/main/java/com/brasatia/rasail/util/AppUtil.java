/*
 * Static helpers shared across the app: debug logging, default-preference access, timestamp
 * deadlines and counters, text styling and transliteration, analytics hits, native-ad placement in
 * lists, relative time labels, launcher badges and image save paths. Many methods read the static
 * appContext and app fields instead of taking a Context, so those fields have to be assigned
 * before such calls; the Context-taking overloads do not need them. Preferences carry state
 * between helpers: setTimestampAfterDays writes epoch-millisecond deadlines that isPeriodExpired
 * reads, and insertAdsAt checks isCounterZero on a countdown that decrementCounter lowers.
 * transliterateAll yields 22 variants of one text, 11 from mapping files in raw resources and 11
 * from the fixed replacement modes in transliterateByMode. Many helpers catch their own exceptions
 * and fall back to false, the input text or the unchanged list.
 */
package com.brasatia.rasail.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brasatia.rasail.AdsInitializer;
import com.brasatia.rasail.AppConfig;
import com.brasatia.rasail.R;
import com.brasatia.rasail.UILApplication;
import com.brasatia.rasail.ads.NativeAdManager;
import com.brasatia.rasail.data.MsgModel;
import com.brasatia.rasail.data.NativeAdsModel;
import com.brasatia.rasail.data.RecyclerItem;
import com.brasatia.rasail.data.TitleModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * Suppresses the lint warning for ignored return values across the class; getImageFilePath, for
 * one, ignores the boolean that mkdirs returns. Every member of the class is static.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class AppUtil {

    public static String packageName = "com.brasatia.rasail";
    /**
     * Application object that supplies the analytics tracker; trackEvent, trackShare and
     * trackScreenView return without sending anything while it is null.
     */
    public static UILApplication app;
    /**
     * Context behind every helper that takes no Context argument, including the preference getters
     * and setters without one, the network check, toasts, string lookups and transliteration.
     * Until it is assigned those helpers get a null context; only some of them, such as
     * isNetworkAvailable, copyToClipboard, logScreenSize and toFontSpannable, check for that
     * first.
     */
    public static Context appContext;

    public static int adCounter = 0;

    /* -----------------------------------------------------------------------
        LOGGER
    ----------------------------------------------------------------------- */
    private static void sendScreenOpenEvent(Context context, String pScreenName) {
        // Pushes an openScreen event carrying the screen name into the Tag Manager data layer;
        // DataLayer.mapOf takes alternating keys and values, so the array here is the single key
        // screenName followed by its value. Any failure is printed and swallowed, so it does not
        // reach trackScreenView.
        try {
            com.google.android.gms.tagmanager.TagManager
                    .getInstance(context).getDataLayer()
                    .pushEvent("openScreen", com.google.android.gms.tagmanager.DataLayer.mapOf(new Object[]{"screenName", pScreenName}));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logDebug(String message) {
        // Writes at verbose level under the package-name tag, and only while AppConfig.debug is
        // set; with the flag off every overload does nothing. The overloads differ only in how the
        // value is turned into text.
        try {
            if (AppConfig.debug)
                Log.v("com.brasatia.rasail", message);
        } catch (Exception ignored) {}
    }

    /**
     * Joins title and message with a colon and a space, so logDeviceModel produces lines such as
     * "Device: <maker> <model>".
     */
    public static void logDebug(String title, String message) {
        try {
            if (AppConfig.debug)
                Log.v("com.brasatia.rasail", title + ": " + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The typed overloads join description and value with a single space, e.g. logDebug("count",
     * 3) logs "count 3"; decrementCounter uses the long form to log its key followed by the new
     * count.
     */
    public static void logDebug(String desc, boolean value) {
        try {
            if (AppConfig.debug)
                Log.v("com.brasatia.rasail", desc + " " + Boolean.toString(value));
        } catch (Exception ignored) {}
    }

    public static void logDebug(String desc, int value) {
        try {
            if (AppConfig.debug)
                Log.v("com.brasatia.rasail", desc + " " + Integer.toString(value));
        } catch (Exception ignored) {}
    }

    public static void logDebug(String desc, long value) {
        try {
            if (AppConfig.debug)
                Log.v("com.brasatia.rasail", desc + " " + Long.toString(value));
        } catch (Exception ignored) {}
    }

    public static void logDebug(String desc, float value) {
        try {
            if (AppConfig.debug)
                Log.v("com.brasatia.rasail", desc + " " + Float.toString(value));
        } catch (Exception ignored) {}
    }

    /**
     * Builds a newline-separated report with one line each for app name, app version, device maker
     * and model, OS release and API level, Play services version and the stored database version.
     */
    public static String getDebugInfo(Context context) {
        StringBuilder sb = new StringBuilder();

        try {
            sb.append("App: com.brasatia.rasail").append("\n");
            sb.append("App Version: " + "1.0.0.7").append("\n");
            sb.append("Device: " + Build.MANUFACTURER + " " + Build.MODEL).append("\n");
            sb.append("OS: " + Build.VERSION.RELEASE + " " + Integer.toString(
                    Build.VERSION.SDK_INT)).append("\n");

            // The Play services line is added only when the com.google.android.gms package is
            // found, and it carries no newline of its own; the final append supplies it. When the
            // package is not installed, the OS line's newline and the final one meet, so the
            // report holds an empty line before DB Ver.
            try {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                        "com.google.android.gms", 0);
                sb.append("Play Ver: " + Integer.toString(pinfo.versionCode));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // DB Ver is the stored pVersion preference, read through the given context, falling
            // back to the p_version integer resource when nothing is stored yet.
            return sb.append("\n").append("DB Ver: " + Integer.toString(AppUtil.getIntPref(context,
                    AppConstants.PrefKeys.pVersion, context.getResources().getInteger(
                            R.integer.p_version)))).append("\n").toString();
        } catch (Exception e) {
            // Any other failure, such as a null context, yields an empty string rather than a
            // partial report.
            e.printStackTrace();
            return "";
        }
    }

    public static void logDeviceModel() {
        logDebug("Device", Build.MANUFACTURER + " " + Build.MODEL);
    }

    /**
     * Logs the release name and the numeric API level separated by a space, through the
     * two-argument logDebug.
     */
    public static void logOsVersion() {
        logDebug("OS", Build.VERSION.RELEASE + " " + Integer.toString(Build.VERSION.SDK_INT));
    }

    /**
     * Logs the display size in pixels as width x height, e.g. "Screen: 1080x1920"; nothing is
     * logged while appContext is null.
     */
    public static void logScreenSize() {
        if (appContext == null) return;
        android.util.DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        logDebug("Screen", Integer.toString(metrics.widthPixels) + "x"
                + Integer.toString(metrics.heightPixels));
    }

    public static void logLocale() {
        logDebug("Locale", Locale.getDefault().toString());
    }

    /**
     * Asset name of the bundled message archive that MessageRepository unpacks on first run.
     */
    public static String getDbArchiveName() {
        return "messages.zip";
    }

    /* -----------------------------------------------------------------------
        PREFERENCES PROVIDER
    ----------------------------------------------------------------------- */
    public static void setIntPref(String key, int value) {
        // This setter uses apply, which returns at once and writes to disk in the background,
        // while the other setters here use commit and wait for the write. A read right after
        // either call still sees the new value, because both update the in-memory map first.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getIntPref(String key, int defaultValue) {
        // Reads the default preferences of appContext; when the key holds a value of another type,
        // SharedPreferences raises ClassCastException and it reaches the caller.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        return prefs.getInt(key, defaultValue);
    }

    public static void setBooleanPref(Context context, String key, boolean value) {
        // The Context overloads open the same default preferences file as the appContext ones, so
        // a key written through one family is read back by the other.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, defaultValue);
    }

    public static void setBooleanPref(String key, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBooleanPref(String key, boolean defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        return prefs.getBoolean(key, defaultValue);
    }

    public static void setStringPref(String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getStringPref(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        return prefs.getString(key, "");
    }

    public static String getStringPref(String key, String defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Only this getter guards the read: a key holding a non-string value makes getString throw
        // ClassCastException, and the default is returned instead.
        try {
            return prefs.getString(key, defaultValue);
        }catch (Exception e){
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static void setStringPref(Context context, String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getStringPref(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, "");
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, defaultValue);
    }

    public static long getLongPref(String key, long defaultValue) {
        SharedPreferences prefBundle = PreferenceManager.getDefaultSharedPreferences(appContext);
        return prefBundle.getLong(key, defaultValue);
    }

    public static long getLongPref(Context context, String key, long defaultValue) {
        SharedPreferences prefBundle = PreferenceManager.getDefaultSharedPreferences(context);
        return prefBundle.getLong(key, defaultValue);
    }

    public static void setLongPref(Context context, String key, long value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void setLongPref(String key, long value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void setIntPref(Context context, String key, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getIntPref(Context context, String key, int defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Returns whole hours since the time stored under last_update_time, read through the given
     * context. An unset key defaults to this moment minus one day, so the result is then 24
     * outside a daylight-saving change. Example: a stamp stored 90 minutes ago gives diff
     * 5,400,000 ms, 1 hour, 90 minutes and a logged remainder of 1,350. A stamp in the future
     * gives a negative count.
     */
    public static long hoursSinceLastUpdate(Context context) {
        Calendar calendar;
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        long prevTime = AppUtil.getLongPref(context, "last_update_time", calendar.getTimeInMillis());
        Calendar today = Calendar.getInstance();

        long diff = (today.getTimeInMillis() - prevTime);

        // Integer division truncates, so 1 hour 59 minutes counts as 1 hour; only diffHours is
        // returned, and the other values only feed the debug log.
        long diffDays = diff / (24 * 60 * 60 * 1000);
        long diffHours = diff / (60 * 60 * 1000);
        long minutes = (diff / 1000) / 60;

        AppUtil.logDebug("Last update before: " + Long.toString(diffDays));
        AppUtil.logDebug("Last update before hh: " + Long.toString(diffHours));
        AppUtil.logDebug("Last update before mm: " + Long.toString(minutes));
        AppUtil.logDebug("Last update before mm remain: " + Long.toString(60 * 24 - minutes));
        return diffHours;
    }

    /**
     * Treats the value under key as a deadline in epoch milliseconds, as written by
     * setTimestampAfterDays, and reports whether it has passed. With the key unset the default
     * deadline lies three days ahead, so the answer is false.
     */
    public static boolean isPeriodExpired(String key) {
        Calendar calendar;
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 3);
        long prevTime = AppUtil.getLongPref(key, calendar.getTimeInMillis());
        Calendar today = Calendar.getInstance();
        long diff = prevTime-today.getTimeInMillis();
        long diffDays = diff / (24 * 60 * 60 * 1000);
        long diffHours = diff / (60 * 60 * 1000);
        // diff is the time left. Converting it to whole minutes truncates toward zero, so anything
        // under one minute either side becomes 0, and the float division keeps the sign, making
        // the test below equal to minutes <= 0. Example: 30 seconds left gives 0 minutes and true;
        // two minutes left gives 2 and false; one hour past gives -60 and true.
        long minutes = (diff / 1000) / 60;
        float diffSec = minutes/60f/24f;

        return diffSec <= 0;
    }

    /**
     * Stores the current epoch milliseconds under key; with last_update_time as key this is the
     * stamp that hoursSinceLastUpdate and daysSinceLastUpdate measure from.
     */
    public static void setTimestampNow(Context context, String key) {
        setLongPref(context, key, Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Stores a deadline that many calendar days from now; isPeriodExpired on the same key turns
     * true once less than a minute of it remains. A zero or negative days value stores a time that
     * is already due or past.
     */
    public static void setTimestampAfterDays(Context context, String key, int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, days);
        setLongPref(context, key, cal.getTimeInMillis());
    }


    /**
     * Whole days since last_update_time, read through appContext rather than the argument. An
     * unset key defaults to one day ago and yields 1; a stamp 47 hours old also yields 1, because
     * the division truncates.
     */
    public static long daysSinceLastUpdate(Context context) {
        Calendar calendar;
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        long prevTime = AppUtil.getLongPref("last_update_time", calendar.getTimeInMillis());
        final Calendar today = Calendar.getInstance();

        long diff = (today.getTimeInMillis() - prevTime);

        long diffDays = diff / (24 * 60 * 60 * 1000);
        long diffHours = diff / (60 * 60 * 1000);
        long minutes = (diff / 1000) / 60;

        return diffDays;
    }

    /**
     * Stores the int widened to long, so getLongPref reads it back unchanged; the number is kept
     * as given, with no conversion to milliseconds.
     */
    public static void setTimestampFromInt(Context context, String key, int value) {
        setLongPref(context, key, value);
    }

    /**
     * Lowers a countdown stored as a long by one, never below zero. It reads through appContext
     * but writes through context, both landing in the same default preferences. An unset key reads
     * as 3, so the first call stores 2; a stored 0 is written back as 0.
     */
    public static void decrementCounter(Context context, String key){
        long number = getLongPref(key,3);
        if(number > 0){
            number -= 1;
        }
        logDebug(key, number);
        setLongPref(context, key, number);
    }

    /**
     * True only when the stored count is exactly 0. An unset key reads as 3 and gives false, so
     * three decrementCounter calls are needed before this turns true; a negative stored value also
     * gives false.
     */
    public static boolean isCounterZero(String key) {
        long number = getLongPref(key,3);
        if(number == 0){
            return true;
        }else {
            return false;
        }
    }


    /**
     * Returns the ANDROID_ID secure setting for this device, read through the content resolver of
     * appContext.
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }



    /* -----------------------------------------------------------------------
        HELPERS
    ----------------------------------------------------------------------- */
    public static boolean isNetworkAvailable() {
        // Reports whether the active network is both available and connected. A null appContext,
        // no active network, or any exception, such as one raised for lacking the network-state
        // permission, gives false.
        try {
            Context con = appContext;
            if (con == null) {
                AppUtil.logDebug("con is NULL");
                return false;
            }
            ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The null test comes first so the two later getActiveNetworkInfo calls are only made
            // when an active network exists.
            return cm.getActiveNetworkInfo() != null
                    && cm.getActiveNetworkInfo().isAvailable()
                    && cm.getActiveNetworkInfo().isConnected();
        } catch (Exception ignored) {}
        return false;
    }

    // Looks for ad hosts blocked through /etc/hosts
    public static boolean isAdBlockerActive(boolean check) {
        // The caller decides whether the check runs; with check false the hosts file is not opened
        // and the answer is false.
        if (!check) {
            return false;
        }
        BufferedReader reader = null;
        try {
            // Reads the system hosts file line by line. The first line containing either literal
            // substring, case-sensitively and anywhere in the line, comment lines included,
            // records an AD_BLOCKER analytics event and ends the scan with true.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/etc/hosts")));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("admob") || line.contains("facebook")) {
                    trackEvent("SPLASH", "AD_BLOCKER", "AD_BLOCKER", "AD_BLOCKER");
                    return true;
                }
            }
        } catch (Exception e) {
            // An unreadable or absent hosts file counts as no blocker.
            return false;
        } finally {
            // The reader is closed on every exit, including the early return from inside the loop;
            // an error while closing is ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {}
            }
        }
        return false;
    }

    /**
     * Wraps the whole text in one FontSpan for font2.otf, with exclusive bounds so text inserted
     * at either end does not take the font. When appContext is null the text comes back unstyled.
     */
    public static SpannableString toFontSpannable(CharSequence text) {
        SpannableString spannable = new SpannableString(text);
        if (appContext != null) {
            spannable.setSpan(new FontSpan(appContext, "font2.otf"), 0, spannable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Resource-id form: the string is loaded through appContext; without it a placeholder of three
     * dots is returned instead of the resource text.
     */
    public static SpannableString toFontSpannable(int resId) {
        if (appContext == null) {
            return new SpannableString("...");
        }
        SpannableString spannable = new SpannableString(appContext.getString(resId));
        spannable.setSpan(new FontSpan(appContext, "font2.otf"), 0, spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Rewrites content character by character using the mapping file at position index in the
     * raw-resource list below. The file is one comma-separated list of key:value pairs; keys are
     * trimmed, apostrophes are removed from values, and values are trimmed when used. Example: a
     * file holding a:'x', b:'y' turns "ab c" into "xy c". Any failure, such as an index outside 0
     * to 10 or a null appContext, returns content unchanged.
     */
    private static String transliterateFromRaw(String content, int index) {
        try {
            // The list holds 11 raw files, so index must be 0 to 10, which is exactly the range
            // transliterateAll passes.
            InputStream inputStream = appContext.getResources().openRawResource(
                    new int[]{R.raw.f1, R.raw.f2, R.raw.f3, R.raw.f4, R.raw.f5, R.raw.f6, R.raw.f7,
                            R.raw.f9, R.raw.f10, R.raw.f11, R.raw.f12}[index]);

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined with nothing between them, so line breaks in the file carry no
            // meaning and a pair may span two lines.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();

            Hashtable<String, String> mappings = new Hashtable<>();
            String text = sb.toString();
            String[] pairs = text.split(",");
            for (String pair : pairs) {
                try {
                    // A pair without a colon throws inside this inner try and is skipped. Only the
                    // text between the first and second colon becomes the value, so a value cannot
                    // itself contain a colon, and a repeated key keeps the later value.
                    mappings.put(pair.split(":")[0].trim(), pair.split(":")[1].replace("'", ""));
                }catch (Exception ignored){

                }
            }

            char[] data = content.toCharArray();
            StringBuilder result = new StringBuilder();

            // Lookups use one UTF-16 char as the key, so a key longer than one char never matches,
            // and a character outside the Basic Multilingual Plane arrives as two halves that are
            // looked up separately.
            for (char ch : data) {
                if (ch == ' ') {
                    // Spaces and line feeds are copied before any lookup, so mapping files cannot
                    // change them.
                    result.append(" ");
                } else if (ch == '\n') {
                    result.append("\n");
                } else {
                    String innerChar = mappings.get(String.valueOf(ch));
                    // Unmapped chars, and those mapped to an empty value, are kept, but trim drops
                    // any at or below U+0020, so a tab or carriage return disappears from the
                    // result.
                    if (innerChar == null || innerChar.isEmpty()) {
                        // This character has no transliteration
                        result.append(String.valueOf(ch).trim());
                    } else {
                        // Spaces around a mapped value are trimmed, so a value cannot add spacing
                        // around its character.
                        result.append(innerChar.trim());
                    }
                }
            }

            return result.toString();
        } catch (Exception e) {
            // Reading, parsing or mapping errors all end here, and the caller's slot receives the
            // original text.
            return content;
        }
    }

    /**
     * Returns 22 variants of content in a fixed order: slots 0 to 10 come from the raw mapping
     * files and slots 11 to 21 from transliterateByMode, with the slot number used as the mode.
     * Slot positions depend on both loop ranges and on the order of the raw resource list, so
     * changing any of them moves variants to other slots.
     */
    public static String[] transliterateAll(String content) {
        String[] result = new String[22];
        for (int i = 0; i < 11; i++) {
            result[i] = new String();
            result[i] = AppUtil.transliterateFromRaw(content, i);
        }

        // Each mode starts from the original content, not from an earlier slot's result, since
        // strings are immutable and transliterateByMode only reassigns its own parameter.
        for (int i = 11; i < 22; i++) {
            result[i] = AppUtil.transliterateByMode(i, content);
        }

        return result;
    }

    public static int getThemeColor(int attrId) {
        ThemeHelper.refresh();
        // Resolves against the style of the current theme (ThemeHelper). If the attribute
        // is unset, getResourceId returns attrId itself, and that id is what gets passed to
        // getColor.
        TypedArray typedArray = appContext.getTheme().obtainStyledAttributes(ThemeHelper.getThemeStyle(), new int[]{attrId});
        int resourceId = typedArray.getResourceId(0, attrId);
        // The TypedArray is recycled as soon as the id is read; if the resolved id is not a color
        // resource, ContextCompat.getColor throws Resources.NotFoundException.
        typedArray.recycle();
        return ContextCompat.getColor(appContext, resourceId);
    }

    /**
     * Places text on the system clipboard as plain text under the label "label". Nothing is copied
     * while appContext is null, and other failures are only printed.
     */
    public static void copyToClipboard(String text) {
        try {
            if (appContext == null) return;
            ClipboardManager clipboard = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", text);
            clipboard.setPrimaryClip(clip);
            String msg = appContext.getString(R.string.msg_copied);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows text centered on screen in the toast_item layout, with its item_title view using the
     * 1_roman.ttf asset font. Style 1 swaps the layout background for the card_red drawable on API
     * 16 and later, where View.setBackground exists; any other style keeps the layout's own
     * background. Failures inside the try are printed and no toast appears.
     */
    public static void showShortToast(String msg, int style) {
        Typeface font = Typeface.createFromAsset(appContext.getAssets(), "fonts/1_roman.ttf");
        try {
            Toast toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);

            LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.toast_item, null);
            TextView text = (TextView) view.findViewById(R.id.item_title);
            text.setTypeface(font);
            text.setText(msg);

            toast.setGravity(Gravity.CENTER, 0, 0);

            if (style == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(ContextCompat.getDrawable(appContext, R.drawable.card_red));
            }

            // setView replaces the default view that makeText created, so only the inflated layout
            // is shown, carrying the message set on it above.
            toast.setView(view);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showShortToast except for LENGTH_LONG, and here the font is loaded inside the try,
     * so a failure loading it is printed and no toast appears.
     */
    public static void showLongToast(String msg, int style) {
        try {
            Typeface font = Typeface.createFromAsset(appContext.getAssets(), "fonts/1_roman.ttf");
            Toast toast = Toast.makeText(appContext, msg, Toast.LENGTH_LONG);

            LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.toast_item, null);
            TextView text = (TextView) view.findViewById(R.id.item_title);
            text.setTypeface(font);
            text.setText(msg);

            toast.setGravity(Gravity.CENTER, 0, 0);

            if (style == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(ContextCompat.getDrawable(appContext, R.drawable.card_red));
            }

            toast.setView(view);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one of the fixed modes 11 to 21 to content in two stages: literal replacements for a
     * set of letters from the Arabic Unicode block, then case-insensitive replacements of the
     * ASCII letters a to z. Each replace runs over the whole current string in turn, so a later
     * rule also sees what earlier rules produced. Any other mode value matches no case and returns
     * content unchanged.
     */
    private static String transliterateByMode(int mode, String content) {
        // Resource text that mode 14 puts in place of the paired markers it inserts. It is loaded
        // for every mode, so each call needs appContext and the f111 string.
        String replaceLam = appContext.getResources().getString(R.string.f111);
        switch (mode) {
            case 11:
                // In this mode no replacement output contains a later key, so the order of these
                // lines does not change the result. Outputs that repeat their own key, such as
                // U+0628 becoming U+0628 U+064B, do not loop, because replace scans once and never
                // revisits inserted text.
                content = content.replace("\u0627", "\u0622");
                content = content.replace("\u0628", "\u0628\u064b");
                content = content.replace("\u062a", "\u062a\u064c");
                content = content.replace("\u062b", "\u062b\u064b");
                content = content.replace("\u062c", "\u062c\u0651");
                content = content.replace("\u062d", "\u062d\u064b");
                content = content.replace("\u062e", "\u062e\u0650");
                content = content.replace("\u062f", "\u062f\u064d");
                content = content.replace("\u0631", "\u0631");
                content = content.replace("\u0632", "\u0632\u064d");
                content = content.replace("\u0633", "\u0633\u0650");
                content = content.replace("\u0634", "\u0634\u064f");
                content = content.replace("\u0635", "\u0635\u0651");
                content = content.replace("\u0636", "\u0636");
                content = content.replace("\u0637", "\u0637\u0650");
                content = content.replace("\u0638", "\u0638\u064f");
                content = content.replace("\u0639", "\u0639\u064c");
                content = content.replace("\u063a", "\u063a\u064f");
                content = content.replace("\u0641", "\u0641\u064f");
                content = content.replace("\u0642", "\u0642\u064f");
                content = content.replace("\u0643", "\u06a9\u0652");
                content = content.replace("\u0644", "\u0644\u064e");
                content = content.replace("\u0645", "\u0645\u064b");
                content = content.replace("\u0646", "\u0646\u0650");
                content = content.replace("\u0647", "\u0647\u0651");
                content = content.replace("\u0648", "\u0648\u064c");
                content = content.replace("\u064a", "\u064a\u064e");
                content = content.replace("\u0630", "\u0630\u0650");
                content = content.replace("\u0629", "\u0629\u0651");
                // This final letter rule appears in modes 11 and 16 to 21 but not in 12 to 15, so
                // in those four modes U+0649 passes through unchanged.
                content = content.replace("\u0649", "\ufbaf");

                // encode latin chars
                content = content.replaceAll("[aA]", "\u0e2e");
                // Each class pattern matches only the ASCII upper- and lower-case letter, so
                // accented and non-Latin letters pass untouched and both cases map to the same
                // output. The b rule adds a trailing space, so "ab" becomes two symbols followed
                // by a space.
                content = content.replaceAll("[bB]", "\u044a ");
                content = content.replaceAll("[cC]", "\u0109");
                content = content.replaceAll("[dD]", "\u03b4");
                content = content.replaceAll("[eE]", "\u0115");
                content = content.replaceAll("[fF]", "\u0192");
                content = content.replaceAll("[gG]", "\u0123");
                content = content.replaceAll("[hH]", "\u0452");
                content = content.replaceAll("[iI]", "\u0e40");
                content = content.replaceAll("[jJ]", "\u0135");
                content = content.replaceAll("[kK]", "\u049b");
                content = content.replaceAll("[lL]", "\u00a3");
                // m maps to lower-case m, so upper-case M is lowered and lower-case m stays as it
                // is.
                content = content.replaceAll("[mM]", "m");
                content = content.replaceAll("[nN]", "\u0e2b");
                content = content.replaceAll("[oO]", "\u1ee1");
                content = content.replaceAll("[pP]", "\u05e7");
                content = content.replaceAll("[qQ]", "\u0398");
                content = content.replaceAll("[rR]", "\u0453");
                content = content.replaceAll("[sS]", "\u015f");
                content = content.replaceAll("[tT]", "\u03c4");
                content = content.replaceAll("[uU]", "\u0446");
                content = content.replaceAll("[vV]", "\u03c5");
                content = content.replaceAll("[wW]", "\u03ce");
                content = content.replaceAll("[xX]", "\u03c7");
                content = content.replaceAll("[yY]", "\u03b3");
                content = content.replaceAll("[zZ]", "\u017c");

                break;
            // Mode 12 has the same two-stage structure as mode 11 with different marks; its Latin
            // stage maps a to z onto one run of consecutive code points from U+24D0 to U+24E9 in
            // alphabetical order, except that c maps to U+00A9.
            case 12:
                content = content.replace("\u0627", "\u0623\u0651");
                content = content.replace("\u0628", "\u0628\u0650");
                content = content.replace("\u062a", "\u062a\u0651");
                content = content.replace("\u062b", "\u062b\u0651");
                content = content.replace("\u062c", "\u062c\u0650");
                content = content.replace("\u062d", "\u062d\u064c");
                content = content.replace("\u062e", "\u062e\u064e");
                content = content.replace("\u062f", "\u062f\u0650");
                content = content.replace("\u0631", "\u0631");
                content = content.replace("\u0632", "\u0632\u0651\u0650");
                // This output puts two marks before the letter instead of after it; because
                // replace does not rescan its own output, the repeated letter is not expanded
                // again.
                content = content.replace("\u0633", "\u0651\u064e\u0633");
                content = content.replace("\u0634", "\u0634\u064d");
                content = content.replace("\u0635", "\u0635\u064c");
                content = content.replace("\u0636", "\u0636");
                content = content.replace("\u0637", "\u0637\u0651");
                content = content.replace("\u0638", "\u0638\u0651");
                content = content.replace("\u0639", "\u0639\u064c");
                content = content.replace("\u063a", "\u063a\u064c");
                content = content.replace("\u0641", "\u0641\u0651\u0650");
                content = content.replace("\u0642", "\u0642\u0650");
                content = content.replace("\u0643", "\u06ab");
                content = content.replace("\u0644", "\u0644\u064e");
                content = content.replace("\u0645", "\u0645\u064e");
                content = content.replace("\u0646", "\u0646\u0650");
                content = content.replace("\u0647", "\u0647\u0650");
                content = content.replace("\u0648", "\u0648\u0650");
                content = content.replace("\u064a", "\u064a\u0651\u0650");
                content = content.replace("\u0630", "\u0630\u0651");
                content = content.replace("\u0629", "\u0629\u0651");

                // encode latin chars
                content = content.replaceAll("[aA]", "\u24d0");
                content = content.replaceAll("[bB]", "\u24d1");
                content = content.replaceAll("[cC]", "\u00a9");
                content = content.replaceAll("[dD]", "\u24d3");
                content = content.replaceAll("[eE]", "\u24d4");
                content = content.replaceAll("[fF]", "\u24d5");
                content = content.replaceAll("[gG]", "\u24d6");
                content = content.replaceAll("[hH]", "\u24d7");
                content = content.replaceAll("[iI]", "\u24d8");
                content = content.replaceAll("[jJ]", "\u24d9");
                content = content.replaceAll("[kK]", "\u24da");
                content = content.replaceAll("[lL]", "\u24db");
                content = content.replaceAll("[mM]", "\u24dc");
                content = content.replaceAll("[nN]", "\u24dd");
                content = content.replaceAll("[oO]", "\u24de");
                content = content.replaceAll("[pP]", "\u24df");
                content = content.replaceAll("[qQ]", "\u24e0");
                content = content.replaceAll("[rR]", "\u24e1");
                content = content.replaceAll("[sS]", "\u24e2");
                content = content.replaceAll("[tT]", "\u24e3");
                content = content.replaceAll("[uU]", "\u24e4");
                content = content.replaceAll("[vV]", "\u24e5");
                content = content.replaceAll("[wW]", "\u24e6");
                content = content.replaceAll("[xX]", "\u24e7");
                content = content.replaceAll("[yY]", "\u24e8");
                content = content.replaceAll("[zZ]", "\u24e9");
                break;
            // Mode 13 turns most letters into the letter followed by the three code points U+0640
            // U+263B U+0640, while a few become single other code points or stay as they are.
            case 13:

                content = content.replace("\u0627", "\u0622");
                content = content.replace("\u0628", "\u0628\u0640\u263b\u0640");
                content = content.replace("\u062a", "\u062a\u0640\u263b\u0640");
                content = content.replace("\u062b", "\u062b\u0640\u263b\u0640");
                content = content.replace("\u062c", "\u062c\u0640\u263b\u0640");
                content = content.replace("\u062d", "\u062d\u0640\u263b\u0640");
                content = content.replace("\u062e", "\u062e\u0640\u263b\u0640");
                content = content.replace("\u062f", "\u062f");
                content = content.replace("\u0631", "\u0631");
                content = content.replace("\u0632", "\u0692\u064d\u0650");
                content = content.replace("\u0633", "\u0633\u0640\u263b\u0640");
                content = content.replace("\u0634", "\u0634\u0640\u263b\u0640");
                content = content.replace("\u0635", "\u0635\u0640\u263b\u0640");
                content = content.replace("\u0636", "\u0636");
                content = content.replace("\u0637", "\u0637\u0640\u263b\u0640");
                content = content.replace("\u0638", "\u0638\u0640\u263b\u0640");
                content = content.replace("\u0639", "\u0639\u0640\u263b\u0640");
                content = content.replace("\u063a", "\u063a\u0640\u263b\u0640");
                content = content.replace("\u0641", "\u0641\u0640\u263b\u0640");
                content = content.replace("\u0642", "\u0642\u0640\u263b\u0640");
                content = content.replace("\u0643", "\u0643\u0640\u263b\u0640");
                content = content.replace("\u0644", "\u0644\u0640\u263b\u0640");
                content = content.replace("\u0645", "\u0645\u0640\u263b\u0640");
                content = content.replace("\u0646", "\u0646\u0640\u263b\u0640");
                content = content.replace("\u0647", "\u0647\u0640\u263b\u0640");
                content = content.replace("\u0648", "\u06c5");
                content = content.replace("\u064a", "\u064a\u0640\u263b\u0640");
                content = content.replace("\u0630", "\u0630\u0651");
                content = content.replace("\u0629", "\u0629\u0651");

                // encode latin chars
                content = content.replaceAll("[aA]", "\u0250");
                // Latin rules in this mode feed into each other because some outputs are ASCII
                // letters matched by later patterns: b becomes p here and then d under the p rule,
                // d becomes P and then d, and n becomes U and then n under the u rule. Reordering
                // these lines changes the output.
                content = content.replaceAll("[bB]", "p");
                content = content.replaceAll("[cC]", "\u0254");
                content = content.replaceAll("[dD]", "P");
                content = content.replaceAll("[eE]", "e");
                content = content.replaceAll("[fF]", "\u025f");
                content = content.replaceAll("[gG]", "g");
                content = content.replaceAll("[hH]", "\u0265");
                content = content.replaceAll("[iI]", "!");
                content = content.replaceAll("[jJ]", "\u027e");
                content = content.replaceAll("[kK]", "\u029e");
                content = content.replaceAll("[lL]", "\u05df");
                content = content.replaceAll("[mM]", "\u026f");
                content = content.replaceAll("[nN]", "U");
                content = content.replaceAll("[oO]", "o");
                content = content.replaceAll("[pP]", "d");
                content = content.replaceAll("[qQ]", "q");
                content = content.replaceAll("[rR]", "\u0279");
                content = content.replaceAll("[sS]", "s");
                content = content.replaceAll("[tT]", "\u0287");
                content = content.replaceAll("[uU]", "n");
                content = content.replaceAll("[vV]", "\u028c");
                content = content.replaceAll("[wW]", "\u028d");
                content = content.replaceAll("[xX]", "X");
                content = content.replaceAll("[yY]", "\u028e");
                content = content.replaceAll("[zZ]", "z");
                break;
            // Mode 14 appends a sequence holding two U+07A2 markers to most letters, then in its
            // last step swaps each marker pair for the f111 string resource, so that resource
            // supplies the visible decoration.
            case 14:
                content = content.replace("\u0627", "\u0622");
                content = content.replace("\u0628", "\u0628\u0640\u07a2\u07a2\u0640");
                content = content.replace("\u062a", "\u062a\u0640\u07a2\u07a2\u0640\u0640");
                content = content.replace("\u062b", "\u062b\u0640\u07a2\u07a2\u0640\u0640");
                content = content.replace("\u062c", "\u062c\u0640\u07a2\u07a2\u0640\u0640");
                content = content.replace("\u062d", "\u062d\u0640\u07a2\u07a2\u0640\u0640");
                content = content.replace("\u062e", "\u062e\u0640\u07a2\u07a2\u0640");
                content = content.replace("\u062f", "\u0689");
                content = content.replace("\u0631", "\u0631");
                content = content.replace("\u0632", "\u0692\u064d");
                content = content.replace("\u0633", "\u0633\u0640\u07a2\u07a2\u0640");
                content = content.replace("\u0634", "\u0634\u0640\u07a2\u07a2\u0640\u0640\u0640");
                content = content.replace("\u0635", "\u0635\u0640\u07a2\u07a2\u0640");
                content = content.replace("\u0636", "\u0636");
                content = content.replace("\u0637", "\u0637\u0640\u07a2\u07a2\u0640\u0640");
                content = content.replace("\u0638", "\u0638\u0640\u07a2\u07a2\u0640");
                content = content.replace("\u0639", "\u0639\u0640\u07a2\u07a2\u0640\u0640");
                content = content.replace("\u063a", "\u063a\u0640\u07a2\u07a2\u0640");
                content = content.replace("\u0641", "\u0641\u0640\u07a2\u07a2\u0640");
                content = content.replace("\u0642", "\u0642\u0640\u07a2\u07a2\u0640\u0640");
                content = content.replace("\u0643", "\u0643\u0640\u07a2\u07a2\u0640");
                content = content.replace("\u0644", "\u0644\u0640\u07a2\u07a2\u0640\u0640");
                content = content.replace("\u0645", "\u0645\u0640\u07a2\u07a2\u0640\u0640");
                content = content.replace("\u0646", "\u0646\u0640\u07a2\u07a2\u0640");
                content = content.replace("\u0647", "\u0647\u0640\u07a2\u07a2\u0640");
                content = content.replace("\u0648", "\u06c5");
                content = content.replace("\u064a", "\u064a\u0640\u07a2\u07a2\u0640");
                content = content.replace("\u0630", "\u068f");
                content = content.replace("\u0629", "\u0629\u0651");

                // encode latin chars
                content = content.replaceAll("[aA]", "\u0251\u0308\u0308");
                // Most Latin outputs here carry two U+0308 marks after a base character; e, f, j,
                // s and x map to plain lower-case letters instead.
                content = content.replaceAll("[bB]", "\u0432\u0308\u0308");
                content = content.replaceAll("[cC]", "c\u0308\u0308");
                content = content.replaceAll("[dD]", "d\u0308\u0308");
                content = content.replaceAll("[eE]", "e");
                content = content.replaceAll("[fF]", "f");
                content = content.replaceAll("[gG]", "G\u0308\u0308");
                content = content.replaceAll("[hH]", "\u043d\u0308\u0308");
                content = content.replaceAll("[iI]", "\u0131\u0308\u0308");
                content = content.replaceAll("[jJ]", "j");
                content = content.replaceAll("[kK]", "\u043a\u0308\u0308");
                content = content.replaceAll("[lL]", "l\u0308\u0308");
                content = content.replaceAll("[mM]", "\u043c\u0308\u0308");
                content = content.replaceAll("[nN]", "\u0438\u0308\u0308");
                content = content.replaceAll("[oO]", "\u03c3\u0308\u0308");
                content = content.replaceAll("[pP]", "\u03c1\u0308\u0308");
                content = content.replaceAll("[qQ]", "Q\u0308\u0308");
                content = content.replaceAll("[rR]", "\u044f\u0308\u0308");
                content = content.replaceAll("[sS]", "s");
                content = content.replaceAll("[tT]", "\u0442\u0308\u0308");
                content = content.replaceAll("[uU]", "\u03c5\u0308\u0308");
                content = content.replaceAll("[vV]", "\u03bd\u0308\u0308");
                content = content.replaceAll("[wW]", "\u03c9\u0308\u0308");
                content = content.replaceAll("[xX]", "x");
                content = content.replaceAll("[yY]", "\u0447\u0308\u0308");
                content = content.replaceAll("[zZ]", "z\u0308\u0308");
                // replaceAll reads its replacement as a pattern replacement string, so a dollar
                // sign or backslash in the f111 resource is taken as a group reference or escape
                // rather than copied.
                content = content.replaceAll("\u07a2\u07a2", replaceLam);
                break;
            // Mode 15 places a comma between two U+0640 code points after most letters. Its Latin
            // stage maps several letters to single non-Latin symbols, keeps c, d, g, o, q, u and w
            // as lower case and turns m into upper-case M.
            case 15:
                content = content.replace("\u0627", "\u0622");
                content = content.replace("\u0628", "\u0628\u0640,\u0640");
                content = content.replace("\u062a", "\u062a\u0640,\u0640");
                content = content.replace("\u062b", "\u062b\u0640,\u0640");
                content = content.replace("\u062c", "\u062c\u0640,\u0640");
                content = content.replace("\u062d", "\u062d\u0640,\u0640");
                content = content.replace("\u062e", "\u062e\u0640,\u0640");
                content = content.replace("\u062f", "\u0689");
                content = content.replace("\u0631", "\u0631");
                content = content.replace("\u0632", "\u0692\u064d");
                content = content.replace("\u0633", "\u0633\u0640,\u0640");
                content = content.replace("\u0634", "\u0634\u0640,\u0640");
                content = content.replace("\u0635", "\u0635\u0640,\u0640");
                content = content.replace("\u0636", "\u0636");
                content = content.replace("\u0637", "\u0637\u0640,\u0640");
                content = content.replace("\u0638", "\u0638\u0640,\u0640");
                content = content.replace("\u0639", "\u0639\u0640,\u0640");
                content = content.replace("\u063a", "\u063a\u0640,\u0640");
                content = content.replace("\u0641", "\u0641\u0640,\u0640");
                content = content.replace("\u0642", "\u0642\u0640,\u0640");
                content = content.replace("\u0643", "\u0643\u0640,\u0640");
                content = content.replace("\u0644", "\u0644\u0640,\u0640");
                content = content.replace("\u0645", "\u0645\u0640,\u0640");
                content = content.replace("\u0646", "\u0646\u0640,\u0640");
                content = content.replace("\u0647", "\u0647\u0640,\u0640");
                content = content.replace("\u0648", "\u06c5");
                content = content.replace("\u064a", "\u064a\u0640,\u0640");
                content = content.replace("\u0630", "\u068f");
                content = content.replace("\u0629", "\u0629\u0651");

                // encode latin chars
                content = content.replaceAll("[aA]", "\uff91");
                content = content.replaceAll("[bB]", "\u4e43");
                content = content.replaceAll("[cC]", "c");
                content = content.replaceAll("[dD]", "d");
                content = content.replaceAll("[eE]", "\u4e47");
                content = content.replaceAll("[fF]", "\uff77");
                content = content.replaceAll("[gG]", "g");
                content = content.replaceAll("[hH]", "\u3093");
                content = content.replaceAll("[iI]", "\uff89");
                content = content.replaceAll("[jJ]", "\uff8c");
                content = content.replaceAll("[kK]", "\u30ba");
                content = content.replaceAll("[lL]", "\uff9a");
                content = content.replaceAll("[mM]", "M");
                content = content.replaceAll("[nN]", "\u5200");
                content = content.replaceAll("[oO]", "o");
                content = content.replaceAll("[pP]", "\uff71");
                content = content.replaceAll("[qQ]", "q");
                content = content.replaceAll("[rR]", "\u5c3a");
                content = content.replaceAll("[sS]", "\u4e02");
                content = content.replaceAll("[tT]", "\uff72");
                content = content.replaceAll("[uU]", "u");
                content = content.replaceAll("[vV]", "\u221a");
                content = content.replaceAll("[wW]", "w");
                content = content.replaceAll("[xX]", "\uff92");
                content = content.replaceAll("[yY]", "\uff98");
                content = content.replaceAll("[zZ]", "\u4e59");
                break;
            // Mode 16 mostly appends one code point from the U+064B to U+0652 range or swaps in
            // another single code point, with no U+0640 wrapping. In its Latin stage b, d, f, g,
            // i, j, k, m, p, q, s, t, v, x, y and z simply become upper case.
            case 16:
                content = content.replace("\u0627", "\u0622");
                content = content.replace("\u0628", "\u0628\u0652");
                content = content.replace("\u062a", "\u062a\u064c");
                content = content.replace("\u062b", "\u062b\u0652");
                content = content.replace("\u062c", "\u062c\u064d");
                content = content.replace("\u062d", "\u062d\u064d");
                content = content.replace("\u062e", "\u062e\u0640");
                content = content.replace("\u062f", "\u062f\u0650");
                content = content.replace("\u0631", "\u0631");
                content = content.replace("\u0632", "\u0692\u064d");
                content = content.replace("\u0633", "\u0633");
                content = content.replace("\u0634", "\u0634\u064f");
                content = content.replace("\u0635", "\u0635\u064d");
                content = content.replace("\u0636", "\u0636");
                content = content.replace("\u0637", "\u0637\u064f");
                content = content.replace("\u0638", "\u0638\u064b");
                content = content.replace("\u0639", "\u0639");
                content = content.replace("\u063a", "\u063a");
                content = content.replace("\u0641", "\u0641\u064e");
                content = content.replace("\u0642", "\u0642");
                content = content.replace("\u0643", "\u06af");
                content = content.replace("\u0644", "\u0644\u064f");
                content = content.replace("\u0645", "\u0645");
                content = content.replace("\u0646", "\u0646\u0652");
                content = content.replace("\u0647", "\u06c1");
                content = content.replace("\u0648", "\u06c6");
                content = content.replace("\u064a", "\u064a\u064e");
                content = content.replace("\u0630", "\u068f");
                content = content.replace("\u0629", "\u0629\u0651");
                content = content.replace("\u0649", "\ufbaf");

                // encode latin chars
                content = content.replaceAll("[aA]", "\u039b");
                content = content.replaceAll("[bB]", "B");
                content = content.replaceAll("[cC]", "\u1103");
                content = content.replaceAll("[dD]", "D");
                content = content.replaceAll("[eE]", "\u03a3");
                content = content.replaceAll("[fF]", "F");
                content = content.replaceAll("[gG]", "G");
                content = content.replaceAll("[hH]", "\u0389");
                content = content.replaceAll("[iI]", "I");
                content = content.replaceAll("[jJ]", "J");
                content = content.replaceAll("[kK]", "K");
                content = content.replaceAll("[lL]", "\u1102");
                content = content.replaceAll("[mM]", "M");
                content = content.replaceAll("[nN]", "\u041f");
                content = content.replaceAll("[oO]", "\u04e8");
                content = content.replaceAll("[pP]", "P");
                content = content.replaceAll("[qQ]", "Q");
                content = content.replaceAll("[rR]", "\u042f");
                content = content.replaceAll("[sS]", "S");
                content = content.replaceAll("[tT]", "T");
                content = content.replaceAll("[uU]", "\u0426");
                content = content.replaceAll("[vV]", "V");
                content = content.replaceAll("[wW]", "\u0429");
                content = content.replaceAll("[xX]", "X");
                content = content.replaceAll("[yY]", "Y");
                content = content.replaceAll("[zZ]", "Z");
                break;
            // Mode 17 swaps the first several letters for single other code points instead of
            // adding marks. Its Latin stage adds U+0360 after most letters and a run of four
            // U+0323 plus one U+0325 after j, x and y.
            case 17:
                content = content.replace("\u0627", "\u0622");
                content = content.replace("\u0628", "\u067b");
                content = content.replace("\u062a", "\u067a");
                content = content.replace("\u062b", "\u067d");
                content = content.replace("\u062c", "\u0684");
                content = content.replace("\u062d", "\ufb78");
                content = content.replace("\u062e", "\u0681");
                content = content.replace("\u062f", "\u068a");
                content = content.replace("\u0631", "\u0631");
                content = content.replace("\u0632", "\ufeb0");
                content = content.replace("\u0633", "\u069b");
                content = content.replace("\u0634", "\u0634\u064f");
                content = content.replace("\u0635", "\u0635\u064b");
                content = content.replace("\u0636", "\u0636");
                content = content.replace("\u0637", "\u0637\u064f");
                content = content.replace("\u0638", "\u0638\u064b");
                content = content.replace("\u0639", "\u0639\u064c");
                content = content.replace("\u063a", "\u063a\u064d");
                content = content.replace("\u0641", "\u0641\u064f");
                content = content.replace("\u0642", "\u0642\u064c");
                content = content.replace("\u0643", "\u06aa");
                content = content.replace("\u0644", "\u0644\u064f");
                content = content.replace("\u0645", "\u0645\u0652");
                content = content.replace("\u0646", "\u0646\u0652");
                content = content.replace("\u0647", "\u06c1");
                content = content.replace("\u0648", "\u0648\u064f");
                content = content.replace("\u064a", "\u064a\u064f");
                content = content.replace("\u0630", "\u068f");
                content = content.replace("\u0629", "\u0629\u0651");
                content = content.replace("\u0649", "\ufbaf");

                // encode latin chars
                content = content.replaceAll("[aA]", "\u0251\u0360");
                content = content.replaceAll("[bB]", "\u0432\u0360");
                content = content.replaceAll("[cC]", "c\u0360");
                content = content.replaceAll("[dD]", "d\u0360");
                content = content.replaceAll("[eE]", "e");
                content = content.replaceAll("[fF]", "f");
                content = content.replaceAll("[gG]", "G\u0360");
                content = content.replaceAll("[hH]", "\u043d\u0360");
                content = content.replaceAll("[iI]", "\u0131\u0360");
                content = content.replaceAll("[jJ]", "J\u0323\u0323\u0323\u0323\u0325");
                content = content.replaceAll("[kK]", "\u043a\u0360");
                content = content.replaceAll("[lL]", "l\u0360");
                content = content.replaceAll("[mM]", "\u043c\u0360");
                content = content.replaceAll("[nN]", "\u0438\u0360");
                content = content.replaceAll("[oO]", "\u03c3\u0360");
                content = content.replaceAll("[pP]", "\u03c1\u0360");
                content = content.replaceAll("[qQ]", "Q\u0360");
                content = content.replaceAll("[rR]", "\u044f\u0360");
                content = content.replaceAll("[sS]", "s");
                content = content.replaceAll("[tT]", "T");
                content = content.replaceAll("[uU]", "u");
                content = content.replaceAll("[vV]", "v");
                content = content.replaceAll("[wW]", "w");
                content = content.replaceAll("[xX]", "X\u0323\u0323\u0323\u0323\u0325");
                content = content.replaceAll("[yY]", "Y\u0323\u0323\u0323\u0323\u0325");
                content = content.replaceAll("[zZ]", "Z");
                break;
            // Mode 18 matches mode 11 for many letters but appends U+0640 after several of them
            // and leaves U+064A as it is. Its Latin stage maps each letter to one code point,
            // keeping g, q and z as plain lower case.
            case 18:
                content = content.replace("\u0627", "\u0622");
                content = content.replace("\u0628", "\u0628\u064b");
                content = content.replace("\u062a", "\u062a\u064c\u0640");
                content = content.replace("\u062b", "\u062b\u064b\u0640");
                content = content.replace("\u062c", "\u062c\u0651\u0640");
                content = content.replace("\u062d", "\u062d\u064b");
                content = content.replace("\u062e", "\u062e\u0650\u0640");
                content = content.replace("\u062f", "\u062f\u064d");
                content = content.replace("\u0631", "\u0631");
                content = content.replace("\u0632", "\ufeb0");
                content = content.replace("\u0633", "\u0633\u0650\u0640");
                content = content.replace("\u0634", "\u0634\u064f\u0640");
                content = content.replace("\u0635", "\u0635\u0651\u0640");
                content = content.replace("\u0636", "\u0636\u064b\u0640");
                content = content.replace("\u0637", "\u0637\u0650");
                content = content.replace("\u0638", "\u0638\u064f");
                content = content.replace("\u0639", "\u0639\u064c");
                content = content.replace("\u063a", "\u063a\u064f");
                content = content.replace("\u0641", "\u0641\u064f\u0640");
                content = content.replace("\u0642", "\u0642\u064f");
                content = content.replace("\u0643", "\u06a9\u0652");
                content = content.replace("\u0644", "\u0644\u064e");
                content = content.replace("\u0645", "\u0645\u064b");
                content = content.replace("\u0646", "\u0646\u0650");
                content = content.replace("\u0647", "\u0647\u0651\u0640");
                content = content.replace("\u0648", "\u0648\u064c");
                content = content.replace("\u064a", "\u064a");
                content = content.replace("\u0630", "\u0630\u0650");
                content = content.replace("\u0629", "\u0629\u0651");
                content = content.replace("\u0649", "\ufbaf");

                // encode latin chars
                content = content.replaceAll("[aA]", "\u03b1");
                content = content.replaceAll("[bB]", "\u0432");
                content = content.replaceAll("[cC]", "\u00a2");
                content = content.replaceAll("[dD]", "\u2202");
                content = content.replaceAll("[eE]", "\u0454");
                content = content.replaceAll("[fF]", "\u0192");
                content = content.replaceAll("[gG]", "g");
                content = content.replaceAll("[hH]", "\u043d");
                content = content.replaceAll("[iI]", "\u03b9");
                content = content.replaceAll("[jJ]", "\u05e0");
                content = content.replaceAll("[kK]", "\u043a");
                content = content.replaceAll("[lL]", "\u2113");
                content = content.replaceAll("[mM]", "\u043c");
                content = content.replaceAll("[nN]", "\u03b7");
                content = content.replaceAll("[oO]", "\u03c3");
                content = content.replaceAll("[pP]", "\u03c1");
                content = content.replaceAll("[qQ]", "q");
                content = content.replaceAll("[rR]", "\u044f");
                content = content.replaceAll("[sS]", "\u0455");
                content = content.replaceAll("[tT]", "\u0442");
                content = content.replaceAll("[uU]", "\u03c5");
                content = content.replaceAll("[vV]", "\u03bd");
                content = content.replaceAll("[wW]", "\u03c9");
                content = content.replaceAll("[xX]", "\u03c7");
                content = content.replaceAll("[yY]", "\u0443");
                content = content.replaceAll("[zZ]", "z");

                break;
            // Mode 19 mixes single marks with U+0640, and several outputs put a plain space before
            // that U+0640, so decorated words gain inner spaces.
            case 19:
                content = content.replace("\u0627", "\u0622");
                content = content.replace("\u0628", "\u0628\u0651\u0640");
                content = content.replace("\u062a", "\u062a\u064f");
                content = content.replace("\u062b", "\u062b\u064b\u0640");
                content = content.replace("\u062c", "\u062c\u064e \u0640");
                content = content.replace("\u062d", "\u062d\u064b \u0640");
                content = content.replace("\u062e", "\u062e\u064c \u0640");
                content = content.replace("\u062f", "\u062f\u064f");
                content = content.replace("\u0631", "\u0631");
                content = content.replace("\u0632", "\u0632\u064e");
                // The U+0633 rule doubles the letter: each occurrence becomes two copies, each
                // followed by a mark, and then U+0640.
                content = content.replace("\u0633", "\u0633\u064b\u0633\u064b\u0640");
                content = content.replace("\u0634", "\u0634\u0651\u0640");
                content = content.replace("\u0635", "\u0635\u0650\u0640");
                content = content.replace("\u0636", "\u0636\u064b\u0640");
                content = content.replace("\u0637", "\u0637\u064c");
                content = content.replace("\u0638", "\u0638\u064c\u0640");
                content = content.replace("\u0639", "\u0639\u064e \u0640");
                content = content.replace("\u063a", "\u063a\u0651 \u0640");
                content = content.replace("\u0641", "\u0641\u064f");
                content = content.replace("\u0642", "\u0642\u064e");
                content = content.replace("\u0643", "\u0643");
                content = content.replace("\u0644", "\u0644\u064e");
                content = content.replace("\u0645", "\u0645\u0650");
                content = content.replace("\u0646", "\u0646\u0650");
                content = content.replace("\u0647", "\u0647\u0650");
                content = content.replace("\u0648", "\u0648\u0650");
                content = content.replace("\u064a", "\u064a\u0651");
                content = content.replace("\u0630", "\u0630\u0650");
                content = content.replace("\u0629", "\u0629\u0651");
                content = content.replace("\u0649", "\ufbaf");

                // encode latin chars
                content = content.replaceAll("[aA]", "\u03bb");
                content = content.replaceAll("[bB]", "\u00df");
                content = content.replaceAll("[cC]", "\u00a2");
                content = content.replaceAll("[dD]", "\u0256");
                content = content.replaceAll("[eE]", "\u03b5");
                content = content.replaceAll("[fF]", "\u0283");
                content = content.replaceAll("[gG]", "\u0122");
                content = content.replaceAll("[hH]", "\u0127");
                content = content.replaceAll("[iI]", "\u03af");
                content = content.replaceAll("[jJ]", "\u0135");
                content = content.replaceAll("[kK]", "\u03ba");
                content = content.replaceAll("[lL]", "\u03b9");
                content = content.replaceAll("[mM]", "\u0271");
                content = content.replaceAll("[nN]", "\u0274");
                content = content.replaceAll("[oO]", "\u0398");
                content = content.replaceAll("[pP]", "p");
                content = content.replaceAll("[qQ]", "q");
                content = content.replaceAll("[rR]", "\u0ab0");
                content = content.replaceAll("[sS]", "\u0218");
                content = content.replaceAll("[tT]", "\u03c4");
                content = content.replaceAll("[uU]", "U");
                content = content.replaceAll("[vV]", "\u03bd");
                content = content.replaceAll("[wW]", "\u03ce");
                content = content.replaceAll("[xX]", "\u03a7");
                content = content.replaceAll("[yY]", "Y");
                content = content.replaceAll("[zZ]", "z");
                break;
            // Mode 20 mostly adds single marks as mode 16 does, and its Latin table is identical
            // to mode 21's.
            case 20:
                content = content.replace("\u0627", "\u0622");
                content = content.replace("\u0628", "\u0628\u0652");
                content = content.replace("\u062a", "\u062a\u064c");
                content = content.replace("\u062b", "\u062b\u0652");
                content = content.replace("\u062c", "\u062c\u064d");
                content = content.replace("\u062d", "\u062d\u064d");
                content = content.replace("\u062e", "\u062e\u0640");
                content = content.replace("\u062f", "\u062f\u0650");
                content = content.replace("\u0631", "\u0631\u064d");
                content = content.replace("\u0632", "\u0632\u064e");
                content = content.replace("\u0633", "\u0633");
                content = content.replace("\u0634", "\u0634\u064f");
                content = content.replace("\u0635", "\u0635\u064d");
                content = content.replace("\u0636", "\u0636");
                content = content.replace("\u0637", "\u0637\u064f");
                content = content.replace("\u0638", "\u0638\u064b");
                content = content.replace("\u0639", "\u0639\u064d");
                content = content.replace("\u063a", "\u063a");
                content = content.replace("\u0641", "\u0641\u064e");
                content = content.replace("\u0642", "\u0642");
                content = content.replace("\u0643", "\u06af");
                content = content.replace("\u0644", "\u0644\u064f");
                content = content.replace("\u0645", "\u0645\u0650");
                content = content.replace("\u0646", "\u0646\u0652");
                content = content.replace("\u0647", "\u0647\u0650");
                content = content.replace("\u0648", "\u06c6");
                content = content.replace("\u064a", "\u064a\u064e");
                content = content.replace("\u0630", "\u0630\u0650");
                content = content.replace("\u0629", "\u0629\u0651");
                content = content.replace("\u0649", "\ufbaf");

                // encode latin chars
                content = content.replaceAll("[aA]", "\u00e0");
                content = content.replaceAll("[bB]", "\u0402");
                content = content.replaceAll("[cC]", "\u0107");
                content = content.replaceAll("[dD]", "\u010f");
                content = content.replaceAll("[eE]", "\u00eb");
                content = content.replaceAll("[fF]", "\u222b");
                content = content.replaceAll("[gG]", "\u011d");
                content = content.replaceAll("[hH]", "\u0127");
                content = content.replaceAll("[iI]", "\u012f");
                content = content.replaceAll("[jJ]", "\u0408");
                content = content.replaceAll("[kK]", "\u049b");
                content = content.replaceAll("[lL]", "\u013f");
                content = content.replaceAll("[mM]", "m");
                content = content.replaceAll("[nN]", "\u014b");
                content = content.replaceAll("[oO]", "\u00f0");
                content = content.replaceAll("[pP]", "\u03c1");
                content = content.replaceAll("[qQ]", "\u0398");
                content = content.replaceAll("[rR]", "\u044f");
                content = content.replaceAll("[sS]", "\u015b");
                content = content.replaceAll("[tT]", "\u0165");
                content = content.replaceAll("[uU]", "\u05e2");
                content = content.replaceAll("[vV]", "V");
                content = content.replaceAll("[wW]", "\u1e81");
                content = content.replaceAll("[xX]", "\u05d0");
                content = content.replaceAll("[yY]", "y");
                content = content.replaceAll("[zZ]", "\u017a");

                break;
            // Mode 21 wraps most letters with U+0640 U+2665 U+0640, while U+062F, U+0632, U+0644,
            // U+0647, U+0648 and a few others get a single mark or a single other code point.
            case 21:
                content = content.replace("\u0627", "\u0622");
                content = content.replace("\u0628", "\u0628\u0640\u2665\u0640");
                content = content.replace("\u062a", "\u062a\u0640\u2665\u0640");
                content = content.replace("\u062b", "\u062b\u0640\u2665\u0640");
                content = content.replace("\u062c", "\u062c\u0640\u2665\u0640");
                content = content.replace("\u062d", "\u062d\u0640\u2665\u0640");
                content = content.replace("\u062e", "\u062e\u0640\u2665\u0640");
                content = content.replace("\u062f", "\u062f\u064d");
                content = content.replace("\u0631", "\u0631");
                content = content.replace("\u0632", "\u0632\u064d");
                content = content.replace("\u0633", "\u0633\u0640\u2665\u0640");
                content = content.replace("\u0634", "\u0634\u0640\u2665\u0640");
                content = content.replace("\u0635", "\u0635\u0640\u2665\u0640");
                content = content.replace("\u0636", "\u0636\u0640\u2665\u0640");
                content = content.replace("\u0637", "\u0637\u0640\u2665\u0640");
                content = content.replace("\u0638", "\u0638\u0640\u2665\u0640");
                content = content.replace("\u0639", "\u0639\u0640\u2665\u0640");
                content = content.replace("\u063a", "\u063a\u0640\u2665\u0640");
                content = content.replace("\u0641", "\u0641\u0640\u2665\u0640");
                content = content.replace("\u0642", "\u0642\u0640\u2665\u0640");
                content = content.replace("\u0643", "\u0643\u0640\u2665\u0640");
                content = content.replace("\u0644", "\u0644\u064e");
                content = content.replace("\u0645", "\u0645\u0640\u2665\u0640");
                content = content.replace("\u0646", "\u0646\u0640\u2665\u0640");
                content = content.replace("\u0647", "\u0647\u0651");
                content = content.replace("\u0648", "\u0648\u064c");
                content = content.replace("\u064a", "\u064a\u0640\u2665\u0640");
                content = content.replace("\u0630", "\u0630\u0650");
                content = content.replace("\u0629", "\u0629\u0651");
                content = content.replace("\u0649", "\ufbaf");

                // encode latin chars
                content = content.replaceAll("[aA]", "\u00e0");
                content = content.replaceAll("[bB]", "\u0402");
                content = content.replaceAll("[cC]", "\u0107");
                content = content.replaceAll("[dD]", "\u010f");
                content = content.replaceAll("[eE]", "\u00eb");
                content = content.replaceAll("[fF]", "\u222b");
                content = content.replaceAll("[gG]", "\u011d");
                content = content.replaceAll("[hH]", "\u0127");
                content = content.replaceAll("[iI]", "\u012f");
                content = content.replaceAll("[jJ]", "\u0408");
                content = content.replaceAll("[kK]", "\u049b");
                content = content.replaceAll("[lL]", "\u013f");
                content = content.replaceAll("[mM]", "m");
                content = content.replaceAll("[nN]", "\u014b");
                content = content.replaceAll("[oO]", "\u00f0");
                content = content.replaceAll("[pP]", "\u03c1");
                content = content.replaceAll("[qQ]", "\u0398");
                content = content.replaceAll("[rR]", "\u044f");
                content = content.replaceAll("[sS]", "\u015b");
                content = content.replaceAll("[tT]", "\u0165");
                content = content.replaceAll("[uU]", "\u05e2");
                content = content.replaceAll("[vV]", "V");
                content = content.replaceAll("[wW]", "\u1e81");
                content = content.replaceAll("[xX]", "\u05d0");
                content = content.replaceAll("[yY]", "y");
                content = content.replaceAll("[zZ]", "\u017a");
                break;
        }
        // A mode outside 11 to 21 arrives here with content untouched.
        return content;
    }

    /**
     * True as soon as item contains any of the seven listed characters; an empty string gives
     * false. item must not be null, since contains is called on it.
     */
    public static boolean hasForbiddenChars(String item){
        String arr[] = {"/",".","#","$","[","]","@"};
        for(String character : arr){
            if(item.contains(character))
                return true;
        }
       return false;
    }

    /* -----------------------------------------------------------------------
        TRACK
    ----------------------------------------------------------------------- */
    public static void trackEvent(String screenName, String category,
                                  String description, String label) {
        // Sends one event hit to the global tracker, using category, description as the action and
        // label. Nothing is sent while app is null, and tracker failures are printed.
        try {
            if (app == null) return;
            com.google.android.gms.analytics.Tracker t;
            t = app.getTracker(UILApplication.TrackerId.GLOBAL_TRACKER);
            t.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(category).setAction(description).setLabel(label).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackShare(String actionId, String screenName, String category, int value) {
        // Reports a share twice: a Firebase share event whose item_id is category and
        // item_category is screenName, then a tracker event whose category, action, label and
        // value are actionId, screenName, category and value.
        try {
            if (app == null) return;
            Bundle bundle = new Bundle();

            // The Firebase part has its own try, so a failure there still lets the tracker hit go
            // out afterwards.
            try {
                bundle.putString("item_id", category);
                bundle.putString("item_category", screenName);

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(app.getApplicationContext());

                mFirebaseAnalytics.logEvent("share", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

            com.google.android.gms.analytics.Tracker t;
            t = app.getTracker(UILApplication.TrackerId.GLOBAL_TRACKER);
            t.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(actionId).setAction(screenName).setLabel(category).setValue(value).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackScreenView(String screenName) {
        // Records one screen view in three places: a Firebase SHOW_SCREEN event with item_name, a
        // tracker screen-view hit, and an openScreen push to the Tag Manager data layer. Nothing
        // is sent while app is null.
        if (app == null) return;
        Bundle bundle = new Bundle();

        try {
            bundle.putString("item_name", screenName);

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(app.getApplicationContext());

            mFirebaseAnalytics.logEvent("SHOW_SCREEN", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        com.google.android.gms.analytics.Tracker tracker = app.getTracker(UILApplication.TrackerId.GLOBAL_TRACKER);
        // setScreenName stays on the shared tracker, so later hits sent through it, such as
        // trackEvent's, also carry this screen name until it is set again.
        tracker.setScreenName(screenName);
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        sendScreenOpenEvent(appContext, screenName);
    }

    /* -----------------------------------------------------------------------
        ADS
    ----------------------------------------------------------------------- */
    public static void initAds() {
        // Delegates ad setup to AdsInitializer, passing appContext, so appContext has to be
        // assigned first.
        AdsInitializer.getCurrentTime(appContext);
    }

    /**
     * Builds a plain ad request that registers each listed id as a test device, so those devices
     * receive test ads; no targeting or extras are added.
     */
    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder()
               .addTestDevice("A06C937F192C0519F7118979C0B0CC7A").addTestDevice("0619C958CBC1ED816F32CDE869A7ABE6")
               .addTestDevice("BC371E5BD3ECDCF0A613E1BA3BC53143").addTestDevice("F7837C3C2834E2A4E6D1666FFCF668B4")
               .addTestDevice("BC371E5BD3ECDCF0A613E1BA3BC53143").addTestDevice("6D362709F36DEBDAACDBF7A3957E32A1")
               .addTestDevice("779516AAAE37919F804E92E022D11D40").addTestDevice("779516AAAE37919F804E92E022D11D40")
               .addTestDevice("314555203AF7BBF8A3F6EF2FFF4CE80E").addTestDevice("08BB40619B35B408BD462C3BB1783479")
               .addTestDevice("A5E4FF636888EAF01191F926A1219E88").addTestDevice("02F3938A03FA5E9C328ADF2C76ED2AF8")
               .addTestDevice("314555203AF7BBF8A3F6EF2FFF4CE80E").addTestDevice("7E1F9E5F4366FB63CB48918D2AF89292")
               .addTestDevice("08BB40619B35B408BD462C3BB1783479").addTestDevice("8853FD704D86A045809E2904EF401007")
               .addTestDevice("71281F17709D01143DDB8D8AEE18845E").addTestDevice("124D6185174E309CFAD052BD00D23FEC")
               .addTestDevice("496DFE4C67CA12FEBCB475A1CE7182D8").addTestDevice("71281F17709D01143DDB8D8AEE18845E")
               .addTestDevice("656872E3B8A46B0B580B4441BEEF345F").addTestDevice("8A4DFCAB45CF5444C401CAC0F3CFC4AA")
               .addTestDevice("6D362709F36DEBDAACDBF7A3957E32A1").addTestDevice("68F094436005FA2888297D656CB3125E")
               .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
    }

    /* -----------------------------------------------------------------------
        INCREAMTERS
    ----------------------------------------------------------------------- */
    public static int incrementCounter(String key, int max) {
        // Cycles a stored counter through 1 to max, writing each new value with apply. An unset
        // key reads as 1, so the first call returns 2. Example with max 100: a stored 5 gives 6
        // and a stored 100 wraps to 1. Only an exact match with max wraps, so a stored value
        // already above max keeps growing.
        int cnt = getIntPref(key, 1);
        cnt = (cnt == max) ? 1 : (cnt + 1);
        setIntPref(key, cnt);
        return cnt;
    }



    /* -----------------------------------------------------------------------
        FRAGMENT
    ----------------------------------------------------------------------- */
    public static String createFragmentTag() {
        // Produces tags frg_2 to frg_100 and then frg_1 in a repeating cycle from a persisted
        // counter, so tags repeat after 100 calls and the sequence carries across app restarts.
        String tag = "";
        try {
            tag = "frg_" + Integer.toString(AppUtil.incrementCounter("frg_tag", 100));
        } catch (Exception e) {
            // If the counter cannot be used, a frg2_ tag with a random int, which may be negative,
            // is used instead.
            tag = "frg2_" + Integer.toString(new Random().nextInt());
        }
        return tag;
    }

    /**
     * Clears the bookmark, new, top and favourite flags on the given object and returns that same
     * instance, not a copy; message must not be null.
     */
    public static MsgModel resetMessageFlags(MsgModel message) {
        message.isBookmark = false;
        message.isNew = false;
        message.isTop = false;
        message.isFav = false;
        return message;
    }

    //------//
    // misc //
    //------//
    public static List<RecyclerItem> insertNativeAds(List<RecyclerItem> messages) {
        int adsPeriod = AppConfig.adsPeriod;
        // The first ad position comes from the NATIVE_START_AT preference, falling back to
        // AppConfig.nativeStartAt.
        int startAt = getIntPref("NATIVE_START_AT", AppConfig.nativeStartAt);
        // Ads go in only when a network is available and the native ad manager reports that it has
        // ads; otherwise the list comes back untouched.
        if (AppUtil.isNetworkAvailable() && NativeAdManager.getInstance().hasAds()) {
            try {
                // The start moves one slot later when the showNativeAds deadline has passed or
                // when the second item is a TitleModel. Example: with start 3, a list whose item 1
                // is a title gets its first ad at 4. When the deadline has not passed, a list with
                // fewer than two items throws at get(1), and the catch below leaves it without
                // ads.
                if (isPeriodExpired(AppConstants.PrefKeys.showNativeAds)) {
                    messages = insertAdsAt(startAt + 1, messages);
                }else if(messages.get(1) instanceof TitleModel){
                    messages = insertAdsAt(startAt + 1, messages);
                } else {
                    messages = insertAdsAt(startAt, messages);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return messages;
    }

    /**
     * Inserts NativeAdsModel entries into messages itself, starting at at and then every adsPeriod
     * positions of the growing list, and returns the same list. Example: 10 items, at 3, period 4
     * inserts at 3 and 7 and stops at 11, leaving 12 items with three original items between the
     * two ads.
     */
    public static List<RecyclerItem> insertAdsAt(int at, List<RecyclerItem> messages){

        // Spacing comes from the ADS_INCREAMENT preference, falling back to AppConfig.adsPeriod;
        // it must be positive, or at never advances and the loop keeps inserting.
        int adsPeriod = getIntPref("ADS_INCREAMENT", AppConfig.adsPeriod);

        // Nothing is inserted until the showNatives countdown has reached exactly zero.
        if(!isCounterZero(AppConstants.PrefKeys.showNatives)){

            return messages;
        }

        // amount is the size before any insertion, so the loop stops at the original length and
        // the added ads do not extend how far insertion goes.
        int amount = messages.size();

        // A start at or past the end leaves the list as it is.
        if(at >= messages.size()){
            return messages;
        }

        try {
            // A list that cannot grow throws on the first add; the catch prints it and the list is
            // returned as it stands.
            while (at < amount) {
                messages.add(at, new NativeAdsModel());
                at = at + adsPeriod;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return messages;
    }

    /**
     * Concatenates three constants from AppConstants and AppFlags in a fixed order, so changing
     * any of them changes the returned key.
     */
    public static String getSharedKey() {
        return AppConstants.PrefKeys.welcomeFlag + AppConstants.MiscKeys.comeKey + AppFlags.mp3Extension;
    }

    /**
     * Turns a UTC timestamp string into a short label: hours, minutes or a just-now text when it
     * falls on today's local date, otherwise the date formatted with the date_value pattern in the
     * default locale. Example: 3 hours 20 minutes ago today gives "3 " plus the hours string; 25
     * minutes ago gives "25 " plus the minutes string.
     */
    public static String timeAgo(String dateUtc) {

        try {
            // Input is read as year-month-day, an hour on the 1 to 24 clock given by kk, minutes
            // and seconds, always in UTC whatever the device zone.
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US);
            utcFormat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

            SimpleDateFormat formatUrTime = new SimpleDateFormat(
                    appContext.getString(R.string.date_value),
                    Locale.getDefault());

            Date convertedDate = utcFormat.parse(dateUtc);
            Calendar c = Calendar.getInstance();
            c.setTime(convertedDate);

            final Calendar today = Calendar.getInstance();

            long prevTime = convertedDate.getTime();
            // A time later than now gives a negative diff, so on today's date neither hours nor
            // minutes are positive and the just-now string is returned.
            long diff = Calendar.getInstance().getTimeInMillis() - prevTime;

            long diffDays = diff / (24 * 60 * 60 * 1000);
            int diffHours = (int) (diff / (60 * 60 * 1000));
            int minutes = (int) ((diff / 1000) / 60);

            // Day, month and year are compared in local time, so a time close to midnight UTC can
            // fall on another local day and be shown as a date.
            if (c.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH) && c.get(
                    Calendar.MONTH) == today.get(Calendar.MONTH) && c.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                // Hour labels use four strings: one_hour for exactly 1, two_hours for exactly 2,
                // hours for 3 to 10 and hours2 above 10.
                if (diffHours > 0) {
                    if (diffHours == 1) {
                        return appContext.getResources().getString(R.string.one_hour);
                    } else if (diffHours == 2) {
                        return appContext.getResources().getString(R.string.two_hours);
                    } else if (diffHours > 10) {
                        return String.valueOf(diffHours) + " " +
                               appContext.getString(R.string.hours2);
                    } else {
                        return String.valueOf(diffHours) + " " +
                               appContext.getString(R.string.hours);
                    }
                } else if (minutes > 0) {
                    // This branch is reached only under one hour, so minutes here range from 1 to
                    // 59.
                    if (minutes == 1) {
                        return appContext.getResources().getString(R.string.one_minute);
                    } else {
                        return String.valueOf(minutes) + " " +
                               appContext.getString(R.string.minutes);
                    }
                } else {
                    // Under one minute, and for times slightly ahead of the device clock, the
                    // just-now string is used.
                    return appContext.getResources().getString(R.string.moments);
                }
            } else {
                // Any other local day, including yesterday, shows the formatted date instead of a
                // relative time.
                return formatUrTime.format(convertedDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parse errors and a null appContext land here, and the raw input string is returned.
            return dateUtc;
        }
    }

    /* -----------------------------------------------------------------------
        PACKAGE LIHELPERS
     ----------------------------------------------------------------------- */
    public static boolean isPackageInstalled(String packagename) {
        // True when the package manager knows packagename; GET_ACTIVITIES also loads its activity
        // list, though only whether the lookup succeeds is used.
        PackageManager pm = appContext.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Finds this app's launcher activity by listing every activity that handles MAIN with the
     * LAUNCHER category and picking the first whose package matches, ignoring case. Returns null
     * when none matches or the query fails.
     */
    private static String getLauncherActivityName(Context context)
    {
        try {
            PackageManager pm = context.getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> activities = pm.queryIntentActivities(mainIntent, 0);

            for (ResolveInfo info : activities)
            {
                if (info.activityInfo.applicationInfo.packageName.equalsIgnoreCase(
                        "com.brasatia.rasail"))
                    return info.activityInfo.name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Broadcasts the unread count, with the package and launcher class it applies to, through the
     * BADGE_COUNT_UPDATE action. Without a launcher activity nothing is sent, and a negative count
     * is passed on unchanged.
     */
    @SuppressWarnings("deprecation")
    public static void updateBadgeCount(Context context, int unreads) {

        try {
            String launcherClassName = getLauncherActivityName(context);
            if (launcherClassName == null) {
                return;
            }

            // Counts above 100 are sent as 100.
            if (unreads > 100) unreads = 100;

            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", unreads);
            intent.putExtra("badge_count_package_name", "com.brasatia.rasail");
            intent.putExtra("badge_count_class_name", launcherClassName);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object getDefaultValue(){

        return "";
    }

    public static Object getEmptyValue(){

        return "";
    }
    public static Object getBlankValue(){

        return "";
    }

    /**
     * Hands context, message, imageUri and file to NotificationHelper to show an image
     * notification; any failure is printed.
     */
    public static void notifyImageSaved(Context context, String message, String imagePath, Uri imageUri, File file, String appName, int position) {
        try {
            NotificationHelper.showImageNotification(context, message, imageUri, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds every decorated form of content by running three TextDecorator passes and joining
     * their arrays in order: buildVariants, then mapCharsFromRaw, then decorateAll. A position in
     * the result therefore depends on the lengths of the earlier arrays.
     */
    public static String[] getCombinedStrings(String content) {
        String[] firstArray = TextDecorator.buildVariants(content);
        String[] secondArray = TextDecorator.mapCharsFromRaw(content, appContext);
        String[] thirdArray = TextDecorator.decorateAll(content, appContext);

        List<String> list = new ArrayList<>(Arrays.asList(firstArray));
        list.addAll(Arrays.asList(secondArray));
        list.addAll(Arrays.asList(thirdArray));

        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns one entry of getCombinedStrings, rebuilding all variants on each call; an index
     * outside the combined length throws IndexOutOfBoundsException.
     */
    public static String getStringAt(String content,int index) {
        String[] array = getCombinedStrings(content);
        List<String> list = new ArrayList<>(Arrays.asList(array));

        return list.get(index);
    }

    /**
     * Returns the PNG path DCIM/fileName/id.png under the public external storage directory and
     * creates that folder first. A second save for the same id gets the same path.
     */
    public static String getImageFilePath(int messageId, String fileName) {
        String timeStamp = new SimpleDateFormat("ssddmm", Locale.US).format(new Date());
        // The minus sign is stripped, so ids -42 and 42 both map to 42.png.
        String idString = String.valueOf(messageId).replace("-", "");

        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);

        File myDir = new File(storageDir.getAbsolutePath() + "/" + fileName + "/");
        // mkdirs creates any absent parent folders as well; its false result, which it also
        // returns when the folder already exists, is ignored.
        myDir.mkdirs();

        return storageDir.getAbsolutePath() + "/" + fileName + "/" + idString + ".png";
    }
}
