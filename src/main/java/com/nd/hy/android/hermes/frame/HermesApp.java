package com.nd.hy.android.hermes.frame;

import android.app.Application;

import com.nd.hy.android.hermes.assist.util.StackManagerUtil;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.hermes.frame.service.RequestManager;

/**
 * Application base: sets up the app context, then the app, the request manager, the components
 * and the modules, in that order; releases the app on terminate.
 */
public abstract class HermesApp extends Application {

    private static HermesApp instance;
    private RequestManager requestManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContextHolder.init(this);
        initApp();
        requestManager = createRequestManager();
        initComponents();
        initModules();
    }

    @Override
    public void onTerminate() {
        releaseApp();
        super.onTerminate();
    }

    protected abstract RequestManager createRequestManager();

    protected void initComponents() {
    }

    protected void initModules() {
    }

    protected void initApp() {
    }

    protected void releaseApp() {
    }

    public static HermesApp getInstance() {
        return instance;
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }

    /** Closes every open screen and ends the process. */
    public static void exitApp() {
        StackManagerUtil.clearAllActivitys();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
