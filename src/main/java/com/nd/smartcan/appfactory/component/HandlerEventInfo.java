package com.nd.smartcan.appfactory.component;

/** An event that a component's config hands to a page: when {@code eventName} fires, {@code handler} (a page URL) opens. */
public class HandlerEventInfo {

    private final String mWantReristerEventName;
    private final String mHandler;

    public HandlerEventInfo(String wantRegisterEventName, String handler) {
        mWantReristerEventName = wantRegisterEventName;
        mHandler = handler;
    }

    public String getmWantReristerEventName() {
        return mWantReristerEventName;
    }

    public String getHandler() {
        return mHandler;
    }

    @Override
    public String toString() {
        return "HandlerEventInfo{event=" + mWantReristerEventName + ", handler=" + mHandler + "}";
    }
}
