package com.google.firebase.storage.a;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Abstraction for opening a connection to a given URL.
 */
public interface m {
    HttpURLConnection a(URL url) throws IOException;
}
