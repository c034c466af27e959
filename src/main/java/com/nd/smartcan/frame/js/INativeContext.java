package com.nd.smartcan.frame.js;

import android.content.Context;

/** The call of a script into a native module: its context and values, and the way to answer. */
public interface INativeContext {
    Context getContext();

    Object getValue(String key);

    void success(String result);

    void fail(String message);
}
