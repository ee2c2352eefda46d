package com.brasatia.rasail.fragment;

public class Brand {
    /**
     * Returns the middle segment of the app's package name.
     */
    public static String getName(){
        return "brasatia";
    }
}
