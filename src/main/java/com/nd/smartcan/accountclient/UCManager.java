package com.nd.smartcan.accountclient;

import com.nd.smartcan.core.restful.ClientResource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry of the account client: the environment and base URLs of the account service, the
 * listeners told about invalid tokens and guest access, and the login in use.
 */
public final class UCManager {

    private static volatile UCManager sInstance;

    private UCEnv mEnv = UCEnv.Product;
    private UCEnv mCsEnv = UCEnv.Product;
    private String mBaseUrl = UCEnv.Product.getUcBaseUrl();
    private String mCsBaseUrl = UCEnv.Product.getCsBaseUrl();
    private String mCsSessionUrl;
    private String mOrgName;
    private boolean mGuestMode;
    private final Map<String, OnInvalidTokenListener> mInvalidTokenListeners = new ConcurrentHashMap<>();
    private final Map<String, OnGuestListener> mGuestListeners = new ConcurrentHashMap<>();

    public static UCManager getInstance() {
        if (sInstance == null) {
            synchronized (UCManager.class) {
                if (sInstance == null) {
                    sInstance = new UCManager();
                }
            }
        }
        return sInstance;
    }

    private UCManager() {
    }

    /** Sets both the UC and the content-service environment. */
    public void setEnv(UCEnv env) {
        setUcEnv(env);
        setCsEnv(env);
    }

    public UCEnv getEnv() {
        return mEnv;
    }

    public void setUcEnv(UCEnv env) {
        mEnv = env;
        setBaseUrl(env.getUcBaseUrl());
    }

    public void setCsEnv(UCEnv env) {
        mCsEnv = env;
        setCSBaseUrl(env.getCsBaseUrl());
    }

    /** The base of the account service's URLs (${UCBaseUrl} in request URLs). */
    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        ClientResource.bindGlobalArgument("UCBaseUrl", baseUrl);
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void setCSBaseUrl(String csBaseUrl) {
        mCsBaseUrl = csBaseUrl;
    }

    public void setCSSessionUrl(String csSessionUrl) {
        mCsSessionUrl = csSessionUrl;
    }

    public void setOrgName(String orgName) {
        mOrgName = orgName;
    }

    public String getOrgName() {
        return mOrgName;
    }

    public void setGuestMode(boolean guestMode) {
        mGuestMode = guestMode;
    }

    public void registerInvalidTokenListener(String tag, OnInvalidTokenListener listener) {
        mInvalidTokenListeners.put(tag, listener);
    }

    public void unregisterInvalidTokenListener(String tag) {
        mInvalidTokenListeners.remove(tag);
    }

    public void unregisterInvalidTokenListener(OnInvalidTokenListener listener) {
        mInvalidTokenListeners.values().remove(listener);
    }

    public void registerGuestListener(String tag, OnGuestListener listener) {
        mGuestListeners.put(tag, listener);
    }

    public void unregisterGuestListener(String tag) {
        mGuestListeners.remove(tag);
    }
}
