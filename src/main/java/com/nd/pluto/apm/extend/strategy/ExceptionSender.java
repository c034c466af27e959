/*
 * Contract for reporting a caught error: three overloads take a Throwable, with the level given as
 * an int or a string, and the third adds a map of extra values.
 */
package com.nd.pluto.apm.extend.strategy;

import android.content.Context;

import java.util.Map;

/** Where the APM module hands the exceptions it catches. */
public interface ExceptionSender {

    void reportException(String errorTag, int level, String filePath, Throwable e, int errorCode, String errorLog);

    void reportException(String errorTag, String level, String filePath, Throwable e, int errorCode, String errorLog);

    void reportException(String errorTag, String level, String filePath, Throwable e, int errorCode, String errorLog,
                         Map<String, Object> extras);

    /**
     * Unlike the other overloads, takes a Context and the stack as ready text instead of a
     * Throwable.
     */
    void reportExceptionImmediate(Context context, int errorCode, String errorTag, String level, String filePath,
                                  String errorLog, String errorStack, Map<String, Object> extras);
}
