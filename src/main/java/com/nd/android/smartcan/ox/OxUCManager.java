/*
 * Sets up the account client. It binds the service base URL, then registers the proxy and the
 * login client with UCManager. It is a lazily created singleton, and init reads the current
 * environment from UCManager before anything is registered.
 */
package com.nd.android.smartcan.ox;

import com.nd.android.smartcan.ox.proxy.OxUCManagerProxy;
import com.nd.smartcan.accountclient.UCEnv;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;

/**
 * 初始化UC Manager
 *
  */
public final class OxUCManager {

    private final static String TAG = "OXUCManager";
    private volatile static OxUCManager instance;
    private long lastRefreshTime = -1;

    /**
     * 获取单实例对象
     */
    public static OxUCManager getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a partly
        // built instance.
        if (instance == null) {
            synchronized (OxUCManager.class) {
                if(instance == null) {
                    instance = new OxUCManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init() {
        Logger.i(TAG, "init");
        setEnvironment(UCManager.getInstance().getEnv());
        //注册 UC Manager代理
        UCManager.getInstance().setUCManagerProxy(new OxUCManagerProxy());
        UCManager.getInstance().setLogin("OXUCManager", new OxLoginClient());
    }

    public void setBaseUrl(String url) {
        GlobalHttpConfig.bindArgument("OXUCBaseUrl", url);
    }

    private void setEnvironment(UCEnv env) {
        Logger.i(TAG, "setEn=" + env);
        String baseUrl = OxEnvUrls.getBaseUrl(env);
        // The version path is appended to the base, so login requests post to the base plus
        // v0.93/tokens.
        String url = baseUrl + "v0.93/";
        setBaseUrl(url);
    }
}
