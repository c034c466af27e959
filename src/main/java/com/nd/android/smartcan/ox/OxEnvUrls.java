/*
 * Supplies the base account-service address that OxUCManager extends with a version path.
 */
package com.nd.android.smartcan.ox;

import com.nd.smartcan.accountclient.UCEnv;

/**
 * 环境网络地址配置
 *
 */
public final class OxEnvUrls {

    /**
     * 获取基本的网络地址
     * @param env 环境标识
     */
    public static String getBaseUrl(UCEnv env) {
        return "http://account-api.example/";
    }

}
