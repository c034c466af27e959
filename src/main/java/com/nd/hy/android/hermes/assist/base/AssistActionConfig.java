package com.nd.hy.android.hermes.assist.base;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.frame.action.ActionConfig;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.io.IOException;

import retrofit.RetrofitError;

/**
 * Gives failed actions a message the user can read: the server's message for a business error,
 * a network notice when the request did not reach the server.
 */
public class AssistActionConfig extends ActionConfig {

    @Override
    public RequestCallback.RequestError toRequestError(Throwable e) {
        Throwable cause = e;
        while (cause instanceof RuntimeException && cause.getCause() != null && !(cause instanceof RetrofitError)) {
            cause = cause.getCause();
        }
        String message;
        if (cause instanceof BizException) {
            message = cause.getMessage();
        } else if (cause instanceof IOException
                || (cause instanceof RetrofitError && ((RetrofitError) cause).getKind() == RetrofitError.Kind.NETWORK)) {
            message = AppContextHolder.getString(R.string.hermes_network_error);
        } else {
            message = cause.getMessage() != null ? cause.getMessage() : AppContextHolder.getString(R.string.hermes_request_failed);
        }
        return new RequestCallback.RequestError(message, e);
    }
}
