/*
 * Base class for the UC, AUC and combined login services. It keeps the app callback behind a
 * SoftReference that subclasses read with get(), plus a create-session flag that defaults to true.
 * Subclasses implement login, SMS code sending, SMS login and code refresh.
 */
package com.nd.sdp.android.account.component;

import java.lang.ref.SoftReference;

public abstract class LoginService {

    protected SoftReference<LoginCallback> mCallbackWeakReference;
    protected boolean isNeedCreateSession = true;

    public void setCallback(LoginCallback callback) {
        mCallbackWeakReference = new SoftReference<>(callback);
    }

    protected abstract void login(String user, String pwd, String identifyCode);

    protected abstract void sendSmsCode(String mobile, String identifyingCode);

    protected abstract void smsLogin(String mobile, String smsCode);

    protected abstract void updateIdentifyCode();

    public void setNeedCreateSession(boolean needCreateSession) {
        isNeedCreateSession = needCreateSession;
    }
}
