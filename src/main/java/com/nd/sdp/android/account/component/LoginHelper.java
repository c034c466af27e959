/*
 * Gives the app one entry point for login. It holds a single LoginService chosen at init time and
 * forwards every call to it. getInstance creates the instance lazily and keeps it in a static
 * field. One of the init methods must run before login, sendSmsCode, smsLogin or
 * reShowIdentifyCode. The callback must be set after init, because each init builds a fresh
 * service that has no callback.
 */
package com.nd.sdp.android.account.component;

import android.content.Context;

import com.nd.sdp.android.account.component.service.AucLoginService;
import com.nd.sdp.android.account.component.service.CompateLoginService;
import com.nd.sdp.android.account.component.service.UCLoginService;

/**
 * <pre>
 *  描述 :对外提供登录的接口
 * </pre>
 */
public class LoginHelper {

    private static LoginHelper mInstance;
    private LoginService mLoginService;

    public static LoginHelper getInstance() {
        if (mInstance == null) {
            mInstance = new LoginHelper();
        }
        return mInstance;
    }

    private LoginHelper() {

    }

    /**
     * <p>初始化登录服务</p>
     */
    public void init(Context context, long orgId) {
        if (mInstance == null) {
            mInstance = getInstance();
        }
        // This always builds a UC service for the given org id and replaces any earlier service.
        mLoginService = new UCLoginService(orgId);
    }

    /**
     * <p>按登录类型初始化登录服务</p>
     */
    public void init(Context context, LoginType type, AucConfig config, String orgId, boolean isTest) {
        if (type == LoginType.AUC) {
            mLoginService = new AucLoginService(config, context);
        } else if (type == LoginType.COMPATE) {
            mLoginService = new CompateLoginService(config, context, orgId);
        } else {
            // Any other type falls back to UC. orgId must then parse as a long, for example
            // "1024", or Long.parseLong throws NumberFormatException.
            init(context, Long.parseLong(orgId));
        }
    }

    /**
     * <p>设置登录的回调接口</p>
     */
    public void setCallback(LoginCallback callback) {
        // Before init there is no service, so the callback is dropped without any error.
        if (mLoginService == null) {
            return;
        }
        mLoginService.setCallback(callback);
    }

    /**
     * <p>发起登录的请求, UC的登录成功后继续登录组织</p>
     *
     * @param user            用户名
     * @param password        密码
     * @param identifyingCode 验证码
     * @see #setCallback(LoginCallback)
     */
    public void login(String user, String password, String identifyingCode) {
        mLoginService.login(user, password, identifyingCode);
    }

    /**
     * <p>发送短信验证码</p>
     *
     * @param mobile          手机号
     * @param identifyingCode 验证码
     */
    public void sendSmsCode(String mobile, String identifyingCode) {
        mLoginService.sendSmsCode(mobile, identifyingCode);
    }

    /**
     * <p>发起短信登录的请求</p>
     *
     * @param mobile  手机号
     * @param smsCode 短信验证码
     * @see #sendSmsCode(String, String)
     */
    public void smsLogin(String mobile, String smsCode) {
        mLoginService.smsLogin(mobile, smsCode);
    }

    /**
     * <p>刷新验证码</p>
     */
    public void reShowIdentifyCode() {
        mLoginService.updateIdentifyCode();
    }
}
