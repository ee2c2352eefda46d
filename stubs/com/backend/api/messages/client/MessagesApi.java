// Stand-in for the app backend's generated client com.backend.api.messages.client.MessagesApi (Cloud Endpoints style, on google-api-client).
package com.backend.api.messages.client;

import com.backend.api.messages.client.model.MessagesResponse;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Key;

import java.io.IOException;

/** GETs {rootUrl}messages/v1/messages?category=..&offset=.. and parses the JSON answer. */
public class MessagesApi extends AbstractGoogleJsonClient {

    /** Placeholder root (a reserved example host); callers set their own with setRootUrl. */
    public static final String DEFAULT_ROOT_URL = "https://api.example/_ah/api/";
    public static final String DEFAULT_SERVICE_PATH = "messages/v1/";

    MessagesApi(Builder builder) {
        super(builder);
    }

    /** The two values HomeFragment passes: the category asked for and the paging offset. */
    public GetMessages getMessages(String category, String offset) throws IOException {
        GetMessages request = new GetMessages(category, offset);
        initialize(request);
        return request;
    }

    public class GetMessages extends AbstractGoogleJsonClientRequest<MessagesResponse> {

        private static final String REST_PATH = "messages";

        @Key
        private String category;

        @Key
        private String offset;

        protected GetMessages(String category, String offset) {
            super(MessagesApi.this, "GET", REST_PATH, null, MessagesResponse.class);
            this.category = category;
            this.offset = offset;
        }
    }

    public static final class Builder extends AbstractGoogleJsonClient.Builder {

        public Builder(HttpTransport transport, JsonFactory jsonFactory,
                       HttpRequestInitializer httpRequestInitializer) {
            super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH, httpRequestInitializer, false);
        }

        @Override
        public MessagesApi build() {
            return new MessagesApi(this);
        }

        @Override
        public Builder setRootUrl(String rootUrl) {
            return (Builder) super.setRootUrl(rootUrl);
        }

        @Override
        public Builder setApplicationName(String applicationName) {
            return (Builder) super.setApplicationName(applicationName);
        }

        @Override
        public Builder setGoogleClientRequestInitializer(GoogleClientRequestInitializer initializer) {
            return (Builder) super.setGoogleClientRequestInitializer(initializer);
        }
    }
}
