package com.nd.hy.android.hermes.assist.service;

/** The text to show the user for a failed request. */
public class ErrorHelper {

    public static String getMessage(Throwable e) {
        return ErrorMessageHelper.getMessage(e);
    }
}
