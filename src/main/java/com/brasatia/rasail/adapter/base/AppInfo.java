/*
 * Supplies the application name as a fixed string from a static method.
 */
package com.brasatia.rasail.adapter.base;

public class AppInfo {
    public static String getAppName(){
        return "rasail";
    }
}
