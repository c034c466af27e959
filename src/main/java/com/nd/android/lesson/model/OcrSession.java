/*
 * Holds the session id returned by the server, read from the session_id key, with a getter only.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class OcrSession implements Serializable {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }
}
