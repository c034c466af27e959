/*
 * Lets the app receive login progress: loading indicator changes, a verification-code image,
 * failures, success and SMS-code delivery.
 */
package com.nd.sdp.android.account.component;

/**
 * <pre>
 *     APP用来调用的回调接口
 * </pre>
 */
public interface LoginCallback {

    /**显示加载指示器**/
    void setLoadingIndicator(boolean show);

    /**显示验证码ImageView**/
    void showVerifyImageView(String uri);

    /**登录失败**/
    void onLoginFailed(String errorCode, String message);

    /**登录成功**/
    void onLoginSuccessful();

    void smsSendSuccessful();
}
