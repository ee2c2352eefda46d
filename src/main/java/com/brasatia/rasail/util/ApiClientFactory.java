package com.brasatia.rasail.util;

import com.google.api.client.http.o;
import com.google.api.client.http.q;

public final class ApiClientFactory {

    /**
     * Builds a new client on every call, from a fixed package string and a fixed base URL.
     */
    public static com.b.a.a.a.a_2 createClient() {
        com.b.a.a.a.a_2.a_3 builder = new com.b.a.a.a.a_2.a_3(com.google.api.client.a.a.a.a_2.a(),
                new com.google.api.client.a.a.b.a_2(),
                new q() {
                    @Override
                    public void a(o request) {
                    }
                })
                .i("com.brasatia.rasail")
                .g("https://api.example/_ah/api/")
                .c(new com.google.api.client.googleapis.b.c() {
                    @Override
                    public void a(com.google.api.client.googleapis.b.b<?> request) {
                        // Runs for each request and passes true; no other per-request setup is
                        // done.
                        request.a(true);
                    }
                });

        return builder.a();
    }


}
