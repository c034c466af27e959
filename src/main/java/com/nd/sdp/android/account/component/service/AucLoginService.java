/*
 * Logs in through the AUC client with RxJava, running the network call on the io scheduler and
 * delivering the result to the LoginCallback on the Android main thread. A login counts as
 * successful when the auth provider afterwards holds a non-empty AUC token and the result carries
 * no error message. Otherwise the provider's verification-code URL, if there is one, is shown and
 * the error is reported. After a success, an optional OnAucLoginSuccessCallback owner receives the
 * credentials for a follow-up login; without an owner, the app is told the login succeeded. The
 * isAucVerifyIamge flag records whether the last failure produced a code image, so an owner can
 * send the next attempt here.
 */
package com.nd.sdp.android.account.component.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.hy.android.auth.auth.AuthProvider;
import com.nd.hy.android.auth.client.AuthClient;
import com.nd.hy.android.auth.model.AuthResult;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.sdp.android.account.component.AucConfig;
import com.nd.sdp.android.account.component.LoginCallback;
import com.nd.sdp.android.account.component.LoginService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * <pre>
 *     AUC登录服务
 * </pre>
 */
public class AucLoginService extends LoginService {
    private String TAG = AucLoginService.class.getSimpleName();

    private AuthProvider mAuthProvider;
    private AuthClient mAuth;
    private AucConfig mAucConfig;
    private Context mContext;
    private OnAucLoginSuccessCallback mOnAucLoginSuccessCallback;
    /**
     * True only between a failed login that returned a code URL and the next aucLogin call, which
     * resets it to false.
     */
    private boolean isAucVerifyIamge;

    public AucLoginService(AucConfig config, Context context) {
        this(config, context, null);
    }

    public AucLoginService(AucConfig config, Context context, OnAucLoginSuccessCallback onAucLoginSuccessCallback) {
        mAucConfig = config;
        mContext = context;
        mAuthProvider = new AuthProvider(mContext);
        mAuth = new AuthClient();
        mOnAucLoginSuccessCallback = onAucLoginSuccessCallback;
    }

    private void aucLogin(final String user, final String pwd, final String identifyCode) {
        // Neither this guard nor the callback check below reports anything to the app; the login
        // simply does not start.
        if (mAuth == null || mAucConfig == null || mContext == null) {
            return;
        }
        // The flag is cleared before the callback check, so even a login that never starts ends
        // AUC code routing.
        isAucVerifyIamge = false;
        if (mCallbackWeakReference == null || mCallbackWeakReference.get() == null) {
            Log.d(TAG, "LoginCallback not set");
            return;
        }
        mCallbackWeakReference.get().setLoadingIndicator(true);
        // 登录请求在订阅时才执行
        Observable.defer(new Func0<Observable<AuthResult>>() {
            @Override
            public Observable<AuthResult> call() {
                // A non-numeric app id, or any exception from the client, is thrown inside defer.
                // RxJava turns it into onError, so it reaches the Throwable handler below.
                return Observable.just(mAuth.login(mContext, user, pwd,
                        Integer.valueOf(mAucConfig.getAppId()),
                        mAucConfig.getAppClient(), identifyCode,
                        mAuthProvider.getSession(), mAucConfig.getSolution(),
                        mAucConfig.getCustomSolutioncode()));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AuthResult>() {
                    @Override
                    public void call(AuthResult authResult) {
                        // The token is read from the provider rather than from authResult, so
                        // success depends on what the client stored during login.
                        String aucToken = mAuthProvider.getAucToken();
                        String errorMsg = authResult.getErrorMessage();

                        // The soft reference may have been cleared while the request ran, so every
                        // result path checks it first.
                        if (mCallbackWeakReference.get() == null) {
                            Log.d(TAG, "LoginCallback not set");
                            return;
                        }
                        // Both conditions are needed: a token together with an error message, or
                        // no token at all, takes the failure branch.
                        if (!TextUtils.isEmpty(aucToken) && TextUtils.isEmpty(errorMsg)) {
                            // 用户账号已被Auc同步
                            mCallbackWeakReference.get().showVerifyImageView(null);
                            // The token is cleared after use so the next attempt starts without
                            // it. With an owner, the loading indicator stays on for the follow-up
                            // login.
                            mAuthProvider.setAucToken("");
                            Log.d(TAG, "auc登陆成功，账号已同步uc，再次尝试uc登陆");

                            // The account has now been synced to UC, so the owner gets the same
                            // credentials to retry through UC. Without an owner the login ends here.
                            if (mOnAucLoginSuccessCallback != null)
                                mOnAucLoginSuccessCallback.onAucLoginSuccessCallback(user, pwd);
                            else {
                                mCallbackWeakReference.get().setLoadingIndicator(false);
                                mCallbackWeakReference.get().onLoginSuccessful();
                            }

                        } else {
                            mCallbackWeakReference.get().setLoadingIndicator(false);
                            // 获取验证码展示给用户
                            String url = mAuthProvider.getIdentifyCodeUrl();
                            if (!TextUtils.isEmpty(url)) {
                                mCallbackWeakReference.get().showVerifyImageView(url);
                                isAucVerifyIamge = true;
                            } else {
                                mCallbackWeakReference.get().showVerifyImageView(null);
                            }
                            // Only one report is suppressed: a first attempt with no code that the
                            // server rejects with the invalid-code message, where the image alone
                            // prompts the user. With a code entered, for example "1234", the same
                            // message is reported.
                            if (!(TextUtils.isEmpty(identifyCode) && TextUtils.equals(errorMsg, "无效验证码"))) {
                                mCallbackWeakReference.get().onLoginFailed(null, errorMsg);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (mCallbackWeakReference.get() == null) {
                            Log.d(TAG, "LoginCallback not set");
                            return;
                        }
                        // Clearing the token here keeps a leftover value from making the next
                        // login pass the token test.
                        mAuthProvider.setAucToken("");
                        mCallbackWeakReference.get().setLoadingIndicator(false);
                        String errorMsg = throwable.getMessage();
                        // A message that contains the account-not-found text is shown as the
                        // wrong-password text; a null message is passed on unchanged.
                        if (errorMsg != null && errorMsg.contains("账号不存在")) {
                            errorMsg = "密码不正确";
                        }
                        mCallbackWeakReference.get().onLoginFailed(null, errorMsg);
                    }
                });
    }

    /**
     * Fetches a fresh code-image URL with a new AuthClient and the app-wide context from
     * AppContextHolder, using the provider's session. It leaves isAucVerifyIamge unchanged.
     */
    protected void remoteVerifyCode() {
        if (mCallbackWeakReference == null || mCallbackWeakReference.get() == null) {
            Log.d(TAG, "LoginCallback not set");
            return;
        }
        mCallbackWeakReference.get().setLoadingIndicator(true);
        // 获取验证码图片地址
        Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                try {
                    return Observable.just(new AuthClient().fetchIdentifyCodeUrl(AppContextHolder.getContext(),
                            Integer.valueOf(mAucConfig.getAppId()),
                            mAucConfig.getSolution(), mAuthProvider.getSession()));
                } catch (Exception e) {
                    // Wrapping whatever the fetch throws, checked or not, lets defer deliver it to
                    // the error handler below.
                    throw new RuntimeException(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String url) {
                if (mCallbackWeakReference.get() == null) {
                    Log.d(TAG, "LoginCallback not set");
                    return;
                }
                mCallbackWeakReference.get().setLoadingIndicator(false);
                mCallbackWeakReference.get().showVerifyImageView(url);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (mCallbackWeakReference.get() == null) {
                    Log.d(TAG, "LoginCallback not set");
                    return;
                }
                mCallbackWeakReference.get().setLoadingIndicator(false);
                // A failed fetch is reported as a login failure with a null error code.
                mCallbackWeakReference.get().onLoginFailed(null, throwable.getMessage());
            }
        });
    }

    /**
     * AUC has no SMS flow: this method and smsLogin return at once without any callback, so the
     * loading indicator never changes.
     */
    @Override
    protected void sendSmsCode(String mobile, String identifyingCode) {

    }

    @Override
    protected void smsLogin(String mobile, String smsCode) {

    }

    @Override
    protected void login(String user, String pwd, String identifyCode) {
        aucLogin(user, pwd, identifyCode);
    }

    @Override
    protected void updateIdentifyCode() {
        remoteVerifyCode();
    }

    /**
     * Implemented by an owner that continues after an AUC success; it receives the username and
     * password the AUC login used.
     */
    public interface OnAucLoginSuccessCallback {
        void onAucLoginSuccessCallback(String username, String password);
    }

    /**
     * CompateLoginService reads this to choose AUC or UC for the next login and code refresh.
     */
    public boolean isAucVerifyIamge() {
        return isAucVerifyIamge;
    }

}
