package com.nd.hy.android.hermes.frame;

import com.nd.hy.android.hermes.frame.service.RequestManager;

/** The frame's Application as an app derives it, for the framework's tests. */
public class HermesTestApp extends HermesApp {

    @Override
    protected RequestManager createRequestManager() {
        return new RequestManager();
    }
}
