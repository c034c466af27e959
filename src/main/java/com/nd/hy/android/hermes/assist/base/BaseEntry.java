/*
 * Wraps a JSON response envelope holding a numeric code, a typed payload and a message, and turns
 * error envelopes into exceptions. Both throw methods first post the invalid-token marker on the
 * event bus when the message contains it.
 */
package com.nd.hy.android.hermes.assist.base;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.commons.bus.EventBus;

import java.io.Serializable;

public class BaseEntry<T> implements Serializable {
    @JsonProperty("Code")
    private int code;
    @JsonProperty("Data")
    private T data;
    @JsonProperty("Message")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
    public T getData() {
        return data;
    }

    public void throwExceptionIfError() throws BizException {
        // A nonzero code with a null message is not treated as an error, so nothing is thrown.
        if (code != 0 && message != null) {
            if (message.contains("UC/AUTH_INVALID_TOKEN")){
                EventBus.post("UC/AUTH_INVALID_TOKEN");
            }
            throw new BizException(message);
        }
    }

    public void throwRuntimeExceptionIfError() {
        if (code != 0 && message != null) {
            if (message.contains("UC/AUTH_INVALID_TOKEN")){
                EventBus.post("UC/AUTH_INVALID_TOKEN");
            }
            throw new RuntimeException(message);
        }
    }

    public T getDataOrError() {
        throwRuntimeExceptionIfError();
        return data;
    }
}
