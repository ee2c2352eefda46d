/*
 * Holds the mp3 extension string and an atomic initialized flag that starts false.
 */
package com.brasatia.rasail.util;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppFlags {


    public static String mp3Extension = ".mp3";
    static final AtomicBoolean initialized = new AtomicBoolean(false);
}
