package com.nd.smartcan.core.restful;

/** A name and its value, e.g. of a cookie. */
public class NameValuePair {

    private final String mName;
    private final String mValue;

    public NameValuePair(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
}
