/*
 * Contract for a logging setup: lifecycle calls (init, reset, flush, setDebug) plus getters for
 * log location, level, size limit, upload target and user.
 */
package com.nd.hy.android.hermes.assist.log;

import android.content.Context;

public interface LogConfig {

    void reset();

    void init(Context context);

    void setDebug(boolean enabled);

    boolean isLogEnabled();

    void flush();

    String getLogDir();

    String getLogPrefix();

    int getLogLevel();

    String getUploadUrl();

    long getMaxFileSize();

    String getUserId();

    boolean isUploadEnabled();
}
