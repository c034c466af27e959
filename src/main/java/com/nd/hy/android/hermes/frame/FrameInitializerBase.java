package com.nd.hy.android.hermes.frame;

import android.content.Context;

import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.hermes.frame.service.RequestManager;

/**
 * Sets the frame up where no {@link HermesApp} does (a component of the app factory): init runs
 * onPreInit, initFrame, then onPostInit; initFrame hands on the context and the request manager.
 */
public abstract class FrameInitializerBase {

    private RequestManager requestManager;

    public void init(Context context) {
        onPreInit();
        initFrame(context);
        onPostInit();
    }

    protected abstract void onPreInit();

    protected abstract void onPostInit();

    protected abstract void initFrame(Context context);

    protected void initFrame(Context context, RequestManager requestManager) {
        AppContextHolder.init(context);
        this.requestManager = requestManager;
    }
}
