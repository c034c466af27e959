package com.nd.smartcan.appfactory.vm;

/** One entry of the app's routes file: an old page URL and the URL it now leads to. */
public class RouteBean {

    private final String mFrom;
    private final String mTo;

    public RouteBean(String from, String to) {
        mFrom = from;
        mTo = to;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getTo() {
        return mTo;
    }
}
