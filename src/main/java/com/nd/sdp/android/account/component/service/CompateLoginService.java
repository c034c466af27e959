/*
 * Combines the UC and AUC services for one account. A login goes to UC first; a UC wrong-password
 * error retries the same credentials through AUC with no code, and an AUC success retries through
 * UC. While AUC's last failure produced a code image, login and code refresh go to AUC, so the
 * typed code is checked there. The one callback is given to both services, and SMS sending and SMS
 * login do nothing.
 */
package com.nd.sdp.android.account.component.service;

import android.content.Context;
import android.text.TextUtils;

import com.nd.sdp.android.account.component.AucConfig;
import com.nd.sdp.android.account.component.LoginCallback;
import com.nd.sdp.android.account.component.LoginService;

/**
 * <pre>
 *  UC+AUC兼容登录
 * </pre>
 */
public class CompateLoginService extends LoginService implements AucLoginService.OnAucLoginSuccessCallback, UCLoginService.OnUCLoginPWDErrorCallback {
    private String TAG = CompateLoginService.class.getSimpleName();

    private UCLoginService mUCLoginService;
    private AucLoginService mAucLoginService;

    public CompateLoginService(AucConfig config, Context context, String orgID) {
        mAucLoginService = new AucLoginService(config, context, this);
        // An empty or null org id becomes 0. Any other value must parse as a long, or the
        // constructor throws NumberFormatException.
        mUCLoginService = new UCLoginService(TextUtils.isEmpty(orgID) ? 0 : Long.parseLong(orgID), this);
    }

    @Override
    protected void login(String user, String pwd, String identifyCode) {
        if (mAucLoginService.isAucVerifyIamge()) {
            mAucLoginService.login(user, pwd, identifyCode);
        } else {
            mUCLoginService.login(user, pwd, identifyCode);
        }
    }

    @Override
    protected void sendSmsCode(String mobile, String identifyingCode) {

    }

    @Override
    protected void updateIdentifyCode() {
        if (mAucLoginService.isAucVerifyIamge()) {
            mAucLoginService.updateIdentifyCode();
        } else {
            mUCLoginService.updateIdentifyCode();
        }

    }

    @Override
    protected void smsLogin(String mobile, String smsCode) {

    }

    @Override
    public void onUCloginPWDError(String user, String pwd) {
        mAucLoginService.login(user, pwd, null);
    }

    @Override
    public void onAucLoginSuccessCallback(String username, String password) {
        // AUC has synced the account to UC, so the same credentials log in through UC again.
        mUCLoginService.login(username, password, null);
    }

    @Override
    public void setCallback(LoginCallback callback) {
        super.setCallback(callback);
        mAucLoginService.setCallback(callback);
        mUCLoginService.setCallback(callback);
    }

    /**
     * Only the UC service receives the flag; this object's own flag and the AUC service's flag
     * stay at their defaults.
     */
    @Override
    public void setNeedCreateSession(boolean needCreateSession) {
        mUCLoginService.setNeedCreateSession(needCreateSession);
    }

}
