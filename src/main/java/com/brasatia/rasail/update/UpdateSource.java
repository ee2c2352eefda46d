/*
 * Carries one download's URL and the version it will be recorded as.
 */
package com.brasatia.rasail.update;

public class UpdateSource {
        public int version = 0;
        public String url = "";
    }
