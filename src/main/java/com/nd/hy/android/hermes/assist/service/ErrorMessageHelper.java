package com.nd.hy.android.hermes.assist.service;

import com.nd.hy.android.hermes.assist.base.AssistActionConfig;

/** The text to show the user for a failed request. */
public class ErrorMessageHelper {

    public static String getMessage(Throwable e) {
        return new AssistActionConfig().toRequestError(e).getMessage();
    }
}
