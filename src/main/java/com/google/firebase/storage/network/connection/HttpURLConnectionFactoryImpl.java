/*
 * Creates a connection by opening the given URL and casting the result to HttpURLConnection, so a
 * non-HTTP URL makes the cast throw ClassCastException.
 */
package com.google.firebase.storage.network.connection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpURLConnectionFactoryImpl implements HttpURLConnectionFactory {
    @Override
    public final HttpURLConnection createInstance(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }
}
