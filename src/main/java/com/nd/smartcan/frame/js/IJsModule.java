package com.nd.smartcan.frame.js;

/** A native module that scripts call by its entry name; its {@code @JsMethod} methods are the calls. */
public interface IJsModule {
    String getEntryName();
}
