/*
 * Provides one static method that returns the fixed string "com".
 */
package com.brasatia.rasail.adapter;

public class PackagePrefix {


    public static String getRootPackage(){
        return "com";
    }
}
