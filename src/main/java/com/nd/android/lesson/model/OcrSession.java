package com.nd.android.lesson.model;

import java.io.Serializable;


public class OcrSession implements Serializable {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }
}
