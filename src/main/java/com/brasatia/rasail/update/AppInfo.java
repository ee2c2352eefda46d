/*
 * Supplies a fixed package name string and an empty string value.
 */
package com.brasatia.rasail.update;

public class AppInfo {

    public static String getPackageName()
    {
        return "com.brasatia.rasail";
    }
    public static String getEmptyValue()
    {
        return "";
    }

}
