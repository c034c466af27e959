/*
 * Plain holder of the values the SDK was set up with. Every field is public and mutable. Getters
 * cover only the app id, base url, account type and context; the other fields are read directly.
 */
package com.nd.uc.account.internal.bean.entity;

import android.content.Context;

import com.nd.uc.account.interfaces.ITokenAdapter;

import java.util.Map;

import rx.functions.Func2;

/** What the app set up the SDK with (NdUc.buildConfiguration()). */
public class ConfigurationParams {
    public String appId;
    public String baseUrl;
    public String omsSearchUrl;
    public String accountType;
    public String agreementBaseUrl;
    public Context context;
    public ITokenAdapter.OnTokenInfoChangedListener tokenChangedListener;
    /**
     * Takes two strings and yields a Boolean; the meaning of the strings is set by whoever
     * supplies the function.
     */
    public Func2<String, String, Boolean> checkSensitiveWordFunc;
    public int degradeStrategyCode;
    public long degradeTimeout;
    public Map<String, Object> params;

    public String getAppId() {
        return appId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAccountType() {
        return accountType;
    }

    public Context getContext() {
        return context;
    }
}
