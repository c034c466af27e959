package com.nd.smartcan.core.restful;

import org.json.JSONObject;

/** The error body that a server sends with a failed request: {"code": ..., "message": ...}. */
public class ExtraErrorInfo {

    private final String mJson;
    private String mCode;
    private String mMessage;

    public ExtraErrorInfo(String json) {
        mJson = json;
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                mCode = object.optString("code", null);
                mMessage = object.optString("message", null);
            } catch (Exception ignored) {
                // not a JSON body: only the raw text is kept
            }
        }
    }

    public String getJson() {
        return mJson;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
