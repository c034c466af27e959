package com.nd.smartcan.appfactory.utils;

import android.util.Log;

import com.nd.smartcan.commons.util.logger.Logger;

public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    /** Logs an exception that the app factory caught and carries on after. */
    public static void LogException(Throwable e) {
        Logger.w("ExceptionUtils", Log.getStackTraceString(e));
    }
}
