/*
 * Download event kinds whose toString yields the lowercase label; for example, PROGRESS prints as
 * progress while name still returns PROGRESS.
 */
package com.nd.sdp.android.common.downloader.jswrapper.pojo;

public enum  EventType{
    PAUSE ("pause"),
    COMPLETE ("complete"),
    ERROR ("error"),
    CANCEL ("cancel"),
    PROGRESS ("progress");

    private final String mValue;

    EventType(String value) {
        this.mValue = value;
    }

    @Override
    public String toString() {
        return this.mValue;
    }
}
