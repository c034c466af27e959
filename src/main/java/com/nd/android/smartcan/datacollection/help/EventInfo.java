/*
 * An immutable value holder for one collected event, stamped with the wall-clock time at which it
 * was built.
 */
package com.nd.android.smartcan.datacollection.help;

import android.content.Context;

/** One collected event: the trace it belongs to, its name, its type ("middle" or "end") and its text. */
public class EventInfo {

    private final String mTraceName;
    private final String mEventName;
    private final String mType;
    private final String mExtendInfo;
    private final long mCurrentTimeMillis;

    public EventInfo(Context context, String traceName, String eventName, String type, String extendInfo) {
        mTraceName = traceName;
        mEventName = eventName;
        mType = type;
        mExtendInfo = extendInfo;
        // Wall-clock milliseconds since the epoch, taken when the object is built, so the creator
        // must construct it at the moment the event happens.
        mCurrentTimeMillis = System.currentTimeMillis();
    }

    public String getTraceName() {
        return mTraceName;
    }

    public String getEventName() {
        return mEventName;
    }

    public String getType() {
        return mType;
    }

    public String getExtendInfo() {
        return mExtendInfo;
    }

    public long getCurrentTimeMillis() {
        return mCurrentTimeMillis;
    }
}
