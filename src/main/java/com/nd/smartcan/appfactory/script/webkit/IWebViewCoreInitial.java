package com.nd.smartcan.appfactory.script.webkit;

import android.content.Context;

/** Starts the web view engine, on the calling thread or on the task pool. */
public interface IWebViewCoreInitial {
    void initialWebViewCore(Context context, boolean runInThread);
}
