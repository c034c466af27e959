/*
 * Default LogConfig that enables logging only while an organisation user is present. Otherwise it
 * reports empty settings: null directory, prefix, upload URL and user id, zero level and size, and
 * uploads allowed. Its lifecycle methods do nothing.
 */
package com.nd.hy.android.hermes.assist.log;

import android.content.Context;

import com.nd.hy.android.http.log.util.UserSession;

public class DefaultLogConfig implements LogConfig {

    @Override
    public void reset() {

    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void setDebug(boolean enable) {

    }

    @Override
    public boolean isLogEnabled() {
        // Checked again on each call, so the result follows the current session.
        return UserSession.isOrgUserPresent();
    }

    @Override
    public void flush() {

    }

    @Override
    public String getLogDir() {
        return null;
    }

    @Override
    public String getLogPrefix() {
        return null;
    }

    @Override
    public int getLogLevel() {
        return 0;
    }

    @Override
    public String getUploadUrl() {
        return null;
    }

    @Override
    public long getMaxFileSize() {
        return 0;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public boolean isUploadEnabled() {
        return true;
    }
}
