package com.nd.hy.android.hermes.assist.model;

import java.io.Serializable;

/** A server answer that wraps one string value, as {"value": "..."}. */
public class WrapStringValueString implements Serializable {
    private String value;

    public String getValue() {
        return value;
    }
}
