package com.nd.hy.android.hermes.frame.action;

/**
 * Turns a failure of an action into the error its callback receives.
 */
public class ActionConfig {

    public RequestCallback.RequestError toRequestError(Throwable e) {
        return new RequestCallback.RequestError(e.getMessage(), e);
    }
}
