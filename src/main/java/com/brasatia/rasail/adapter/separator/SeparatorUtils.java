/*
 * Provides the separator string, a single dot, from a static method.
 */
package com.brasatia.rasail.adapter.separator;

public class SeparatorUtils {

    public static String separator(){
        return ".";
    }
}
