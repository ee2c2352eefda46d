// Stand-in for the app backend's generated model com.backend.api.messages.client.model.MessagesResponse.
package com.backend.api.messages.client.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * The backend's answer: {"status": 1, "content": "<a JSON text such as {\"data\":[...]}>"}; the app
 * treats status 1 as success and parses content itself.
 */
public final class MessagesResponse extends GenericJson {

    @Key
    private Integer status;

    @Key
    private String content;

    public Integer getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }
}
