/*
 * Logs in through the UC SDK. SMS sending, SMS login and password login each run as a
 * SafeAsyncTask whose onPreExecute switches the loading indicator on and whose onFinally switches
 * it off. Password and SMS logins both end by exchanging the person token for the token of the
 * associated user in mOrgId, and onLoginSuccessful is called only when that exchange succeeds. SDK
 * errors pass through the shared onException, which fetches a code image when the SDK demands a
 * code and otherwise reports the failure. An optional OnUCLoginPWDErrorCallback owner takes over
 * wrong-password errors from password logins.
 */
package com.nd.sdp.android.account.component.service;

import android.text.TextUtils;
import android.util.Log;

import com.nd.sdp.android.account.component.LoginService;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.frame.util.SafeAsyncTask;
import com.nd.uc.account.NdUc;
import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.OtherParamsBuilder;
import com.nd.uc.account.bean.User;
import com.nd.uc.account.interfaces.IAuthenticationManager;
import com.nd.uc.account.interfaces.ISessionManager;

/**
 * <pre>
 *     UC登录服务
 * </pre>
 */
public class UCLoginService extends LoginService {
    private String TAG = UCLoginService.class.getSimpleName();

    /**
     * The org whose token is wanted. It is sent with the password login and matched against each
     * associated user's org id in exchangeToken.
     */
    private long mOrgId;
    private OnUCLoginPWDErrorCallback mOnUCLoginPWDErrorCallback;

    public UCLoginService(long orgId) {
        mOrgId = orgId;
    }

    public UCLoginService(long orgId, OnUCLoginPWDErrorCallback onUCLoginPWDErrorCallback) {
        this(orgId);
        mOnUCLoginPWDErrorCallback = onUCLoginPWDErrorCallback;
    }

    @Override
    protected void login(String user, String pwd, String identifyCode) {
        ucLogin(user, pwd, identifyCode);
    }

    @Override
    protected void sendSmsCode(final String mobile, final String identifyingCode) {
        new SafeAsyncTask<Void>() {

            // setCallback must have run before sendSmsCode, because this hook reads the callback
            // directly.
            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                mCallbackWeakReference.get().setLoadingIndicator(true);
            }

            @Override
            public Void call() throws NdUcSdkException {
                // Requests the code for the MOBILE_LOGIN purpose, passing along the verification
                // code the caller supplies.
                NdUc.getISessionManager().sendSmsCode(
                        ISessionManager.MOBILE_LOGIN, mobile, identifyingCode,
                        OtherParamsBuilder.create().build());
                return null;
            }

            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                // Only a successful send reaches smsSendSuccessful; failures go through
                // onException, as login failures do.
                mCallbackWeakReference.get().smsSendSuccessful();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                UCLoginService.this.onException(e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                mCallbackWeakReference.get().setLoadingIndicator(false);
            }
        }.execute();
    }

    @Override
    protected void smsLogin(final String mobile, final String smsCode) {
        new SafeAsyncTask<Void>() {

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                mCallbackWeakReference.get().setLoadingIndicator(true);
            }

            @Override
            public Void call() throws Exception {
                NdUc.getIAuthenticationManager().smsLogin(
                        mobile, smsCode, OtherParamsBuilder.create().build());
                // SMS login has no password or code to pass, so the exchange receives nulls.
                exchangeToken(null, null);
                return null;
            }

            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                mCallbackWeakReference.get().onLoginSuccessful();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                UCLoginService.this.onException(e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                mCallbackWeakReference.get().setLoadingIndicator(false);
            }
        }.execute();
    }

    private void ucLogin(final String user, final String pwd, final String identifyingCode) {

        new SafeAsyncTask<Void>() {

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                mCallbackWeakReference.get().setLoadingIndicator(true);
            }

            @Override
            public Void call() throws NdUcSdkException {
                // Each step throws on failure, so a later step runs only after the earlier one
                // passes, and success needs all three.
                NdUc.getIAuthenticationManager().login(user, pwd, identifyingCode,
                        OtherParamsBuilder.create().withOrgId(mOrgId).build());
                NdUc.getIAuthenticationManager().getCurrentUser();
                exchangeToken(pwd, identifyingCode);
                return null;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // A wrong password goes to the password-error callback, if one is set, unreported.
                if (mOnUCLoginPWDErrorCallback != null && e instanceof NdUcSdkException
                        && TextUtils.equals(Code.PASSWORD_NOT_CORRECT.getCode(), ((NdUcSdkException) e).getErrorCode())) {
                    mOnUCLoginPWDErrorCallback.onUCloginPWDError(user, pwd);
                    return;
                }
                UCLoginService.this.onException(e);
            }

            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                // Reads the org user's token expiry for logging only, before the callback check.
                Log.d(TAG, "登陆成功 过期时间：" + NdUc.getIAuthenticationManager().getOrgUser().getMacToken().getExpireAt());
                if (mCallbackWeakReference.get() == null) {
                    Log.d(TAG, "LoginCallback is null");
                    return;
                }
                mCallbackWeakReference.get().onLoginSuccessful();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                if (mCallbackWeakReference.get() == null) {
                    Log.d(TAG, "LoginCallback is null");
                    return;
                }
                mCallbackWeakReference.get().setLoadingIndicator(false);
            }
        }.execute();
    }

    private void exchangeToken(String password, String identifyCode) throws NdUcSdkException {
        User target = null;
        // Stops at the first associated user in mOrgId. For a Compate service given an empty org
        // id, mOrgId is 0, so only a user whose org id is 0 matches.
        for (User associateUser : NdUc.getIAuthenticationManager().getPersonUser()
                .getAssociateUsers(0, 100, OtherParamsBuilder.create().withIsFilter(true).build())) {
            if (associateUser.getOrgInfo().getOrgId() == mOrgId) {
                target = associateUser;
                break;
            }
        }
        if (target == null) {
            // With no match there is no org token; this exception reaches onException like any
            // other SDK failure.
            throw new NdUcSdkException("置换组织帐号令牌失败");
        }
        // The chosen user's account id and uid identify the target of the person-to-org exchange.
        NdUc.getIAuthenticationManager().exchangeToken(
                IAuthenticationManager.EXCHANGE_TYPE_PERSON_TO_ORG, target.getAccountId(), password, target.getUid(), identifyCode);
    }

    private void onException(Exception e) {
        // Exceptions other than NdUcSdkException produce no callback; the app only sees the
        // indicator switch off.
        if (e instanceof NdUcSdkException) {
            String errorCode = ((NdUcSdkException) e).getErrorCode();
            String errorMessage = e.getMessage();
            // A required code is not treated as a failure: the image is fetched and shown, and
            // onLoginFailed is not sent.
            if (TextUtils.equals("UC/IDENTIFY_CODE_REQUIRED", errorCode)) {
                // 需要验证码，拉取验证码并展示
                updateIdentifyCode();
            } else if (mCallbackWeakReference.get() != null) {
                mCallbackWeakReference.get().onLoginFailed(errorCode, errorMessage);
            }
        }
    }

    /**
     * <p>刷新验证码</p>
     */
    @Override
    protected void updateIdentifyCode() {
        // Without a live callback nothing is fetched, since there would be nowhere to show the
        // image.
        if (mCallbackWeakReference.get() == null) {
            Log.d(TAG, "LoginCallback is null");
            return;
        }
        showIdentifyCode();
    }

    private void showIdentifyCode() {
        // This task has no onPreExecute, so a refresh runs without switching the indicator on, yet
        // its onFinally still switches it off.
        new SafeAsyncTask<String>() {
            @Override
            public String call() throws Exception {
                return NdUc.getISessionManager().getIdentifyCodeUri();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // Failures while fetching the image go through the same error handling as logins.
                UCLoginService.this.onException(e);
            }

            @Override
            protected void onSuccess(String imageUri) throws Exception {
                super.onSuccess(imageUri);
                if (mCallbackWeakReference.get() == null) {
                    Log.d(TAG, "LoginCallback is null");
                    return;
                }
                mCallbackWeakReference.get().showVerifyImageView(imageUri);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                if (mCallbackWeakReference.get() == null) {
                    Log.d(TAG, "LoginCallback is null");
                    return;
                }
                mCallbackWeakReference.get().setLoadingIndicator(false);
            }
        }.execute();
    }


    /**
     * Receives the username and password of a password login that the SDK rejected as having a
     * wrong password.
     */
    public static interface OnUCLoginPWDErrorCallback {
        void onUCloginPWDError(String user, String pwd);
    }

}
