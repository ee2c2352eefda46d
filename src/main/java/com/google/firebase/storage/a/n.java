package com.google.firebase.storage.a;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class n implements m {
    @Override
    public final HttpURLConnection a(URL url) throws IOException {
        // The cast throws ClassCastException for URL schemes whose connection is not HTTP.
        return (HttpURLConnection) url.openConnection();
    }
}
