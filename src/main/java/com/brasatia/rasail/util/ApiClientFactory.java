package com.brasatia.rasail.util;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

public final class ApiClientFactory {

    /**
     * Builds a new client on every call, from a fixed package string and a base URL: the fixed one,
     * unless the string preference "api_root_url" names another (a run's local server).
     */
    public static com.backend.api.messages.client.MessagesApi createClient() {
        com.backend.api.messages.client.MessagesApi.Builder builder = new com.backend.api.messages.client.MessagesApi.Builder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                new com.google.api.client.extensions.android.json.AndroidJsonFactory(),
                new HttpRequestInitializer() {
                    @Override
                    public void initialize(HttpRequest request) {
                    }
                })
                .setApplicationName("com.brasatia.rasail")
                .setRootUrl(AppUtil.getStringPref("api_root_url", "https://api.example/_ah/api/"))
                .setGoogleClientRequestInitializer(new com.google.api.client.googleapis.services.GoogleClientRequestInitializer() {
                    @Override
                    public void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> request) {
                        // Runs for each request and passes true; no other per-request setup is
                        // done.
                        request.setDisableGZipContent(true);
                    }
                });

        return builder.build();
    }


}
