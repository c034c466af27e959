/*
 * A password login screen. It binds the account and password fields, loads a login config in the
 * background, and fills the account field first from a restored argument and then from the account
 * cache. The login button is enabled only while both fields have text. A tap checks the host
 * activity's privacy checkbox, waits 500ms, checks the network and saves the login info, then runs
 * the login off the main thread. On success the code either shows a change-password reminder built
 * from the loaded config or caches the account and switches the login type. loginConfig is shared
 * between the config request and the reminder check, so if the config has not arrived yet, no
 * reminder is shown.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.hy.up91.android.edu.base.constants.AppConfig;
import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.ConfigVo;
import com.hy.up91.android.edu.service.model.LoginConfig;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.hy.up91.android.edu.view.user.AucLoginActivity;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.AccountCacheUtils;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.frame.util.SafeAsyncTask;
import com.nd.uc.account.NdUc;
import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.OtherParamsBuilder;
import com.nd.uc.account.bean.PswCheckResult;
import com.up591.android.R;
import com.up91.android.exercise.util.ExerciseTextUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 密码登录
 */

public class CommonLoginFragment extends BaseLoginFragment implements View.OnClickListener {
    private CustomEditText usernameInput;
    private CustomEditText passwordInput;
    private Button loginButton;

    @Restore("IS_INNER_LOGIN")
    private boolean isInnerLogin = false;

    /**
     * Restored from the "login_account" argument and used to prefill the account field when it is
     * non-empty.
     */
    @Restore("login_account")
    private String mAccount;

    /**
     * 一周的毫秒数，用于避免弹窗频繁打扰用户
     */
    private final long sevenDayMillis = 7 * 24 * 60 * 60 * 1000L;

    private LoginConfig loginConfig;

    /**
     * A username equal to this value makes performLogin throw an IllegalArgumentException before
     * any login request is made.
     */
    private final String crashTriggerName = "101bkcrash";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The order matters. Views are bound first because every later step uses them. The
        // restored account is filled in before the text watchers exist, so it is not lowercased.
        // The cached account is filled in after the watchers exist and overrides it.
        super.initView(savedInstanceState);

        // 绑定控件
        initVerifyCodeDialog();
        // 加载登录配置并填充账号
        fetchVerifyCode();
        // 绑定点击事件
        bindListeners();

        // 填充已登录用户账号
        restoreCachedAccount();
    }

    @Override
    protected void onSubmitCode() {
        // The trimmed code is submitted and the code dialog is closed only when validateInput
        // accepts the field with the argument 4.
        if (validateInput(verifyCodeInput, 4)) {
            performLogin(verifyCodeInput.getText().toString().trim());
            dismissVerifyCodeDialog();
        }
    }

    @Override
    protected void dismissVerifyCodeDialog() {
        super.dismissVerifyCodeDialog();
        // The login button was disabled during the attempt, so it is re-enabled here if both
        // fields still hold text.
        loginButton.setEnabled(isInputFilled());
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // This can be called before initView has bound the views, so the button may still be null.
        if (loginButton != null) {
            loginButton.setEnabled(isInputFilled());
        }
    }

    private void initVerifyCodeDialog() {
        // Despite the method name, this only binds the two input widgets and the login button.
        this.usernameInput = (CustomEditText) findView(R.id.cet_login_username);
        this.passwordInput = (CustomEditText) findView(R.id.cet_login_password);
        this.loginButton = (Button) findView(R.id.btn_login);
    }

    /**
     * 加载登录配置，填充保存的账号
     */
    private void fetchVerifyCode() {
        // 加载登录配置
        fetchLoginConfig();
        // The config request above is asynchronous, so loginConfig is usually still null here.
        // Focus moves to the password field because the account is already filled.
        if (!StringUtils.isEmpty(mAccount)) {
            usernameInput.getEditText().setText(mAccount);
            passwordInput.getEditText().requestFocus();
        }
    }

    private void bindListeners() {
        usernameInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If any ASCII capital letter appears, the whole text is replaced with its
                // lowercase form and the cursor is moved to the end, for example "AbC" becomes
                // "abc". The setText call fires this watcher again, but the second pass finds no
                // capital letter and stops.
                loginButton.setEnabled(isInputFilled());
                String input = s.toString();
                char[] chars = "QWERTYUIOPASDFGHJKLZXCVBNM".toCharArray();
                for (int i = 0; i < input.length(); ++i) {
                    for (char c : chars) {
                        if (c == input.charAt(i)) {
                            usernameInput.getEditText().setText(input.toLowerCase());
                            usernameInput.getEditText()
                                    .setSelection(usernameInput.getEditText().getText().toString().length());
                            return;
                        }
                    }
                }
            }
        });

        passwordInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the button state depends on the password field; its text is never changed.
                loginButton.setEnabled(isInputFilled());
            }
        });

        loginButton.setOnClickListener(this);
    }

    private void restoreCachedAccount() {
        String cacheAccount = AccountCacheUtils.getCacheAccount();
        // 填充已登录的账号
        if (!TextUtils.isEmpty(cacheAccount)) {
            usernameInput.getEditText().setText(cacheAccount);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            // The cast assumes the host is AucLoginActivity, and the privacy checkbox lives there.
            AucLoginActivity loginActivity = (AucLoginActivity) getActivity();
            if (!loginActivity.isPrivacyPolicyChecked()) {
                this.showToast(getString(R.string.please_checked_agree_privacy_policy));
                return;
            }
            onLoginClicked();
        }
    }

    private void onLoginClicked() {
        // The button is disabled to block repeated taps. It is enabled again by the no-network
        // path, handleError, or dismissVerifyCodeDialog.
        loginButton.setEnabled(false);
        if (AssistModule.INSTANCE.getUserState().isStepThreeRequired()) {
            notifyActivityStepThree();
        }

        // 延迟500ms后发起登录
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first attempt carries no verification code; onSubmitCode repeats the login
                // with the code the user typed.
                performLogin(null);
            }
        }, 500);
    }

    /**
     * 提醒密码修改
     */
    private void showFixPasswordDialog() {
        // The reminder dialog receives the same loginConfig that shouldRemindFixPassword just
        // checked, and it is shown with an empty tag.
        DialogHelper.showDialog(getChildFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                return FixPsdRemindDialog.newInstance(loginConfig);
            }
        }, "");
    }

    @ReceiveEvents(name = "JUMP_MODIFY_PASSWORD")
    private void jumpModifyPassword() {
        // Fired from the reminder flow to continue the normal post-login step.
        getLoginActivity();
    }

    @ReceiveEvents(name = "MODIFY_PASSWORD")
    private void modifyPassword() {
        // The password field is cleared first. Then the current user's UC key is appended to a
        // password-modify redirect URL and opened in the in-app web activity.
        passwordInput.getEditText().setText("");
        String title = getString(R.string.edit_password);
        String url = NdUc.getIAuthenticationManager().getCurrentUser().generateUCKey();
        String webUrl = new StringBuilder(AppConfig.UC_WEB_URL).append("?")
                .append("sdp-app-id=")
                .append(AppConfig.SDP_APP_ID)
                .append("&single=true&redirect_uri=")
                .append("http://www.study-portal.example/login#/account-manage/password/modify?")
                .append("uckey=")
                .append(url).toString();
        AdvertisementActivity.start(getActivity(), title, webUrl, true, false);
    }

    private boolean shouldRemindFixPassword() {
        // No config, or the server-side switch turned off, means no reminder.
        if (loginConfig == null) {
            return false;
        }
        if (!loginConfig.isOpenWeakPsdCheck()) {
            // 开关控制是否开启服务端密码检查
            return false;
        }
        // isPasswordWeak returns true when checkPsw reports PASS, so a password that passes the
        // local strength check skips the reminder.
        if (isPasswordWeak()) {
            // 本地检查密码强度, 检查通过则不提示
            return false;
        }
        // With the seven-day ignore option on, the reminder shows when no time is stored or the
        // stored time is at least 604,800,000ms old. For example, a reminder 3 days ago gives
        // 259,200,000ms, which is less, so the result is false.
        if (loginConfig.canSevenDayIgnore()) {
            // 七天内已提醒过则不再提示
            SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(AppContextHolder.getContext());
            if (!sharedPreferencesUtil.contains("LAST_REMIND_FIX_PSW_TIME")) {
                return true;
            }

            long last = sharedPreferencesUtil.getLong("LAST_REMIND_FIX_PSW_TIME", 0);
            return (System.currentTimeMillis() - last >= sevenDayMillis);
        }
        return true;
    }

    private void performLogin(String verifyCode) {
        // The button is enabled again here because onLoginClicked disabled it and no task will run
        // to reset it.
        if (!CommonUtils.isNetworkConnected(AppContextHolder.getContext())) {
            loginButton.setEnabled(true);
            this.showToast(getString(R.string.no_network_tip));
            return;
        }

        // The account is trimmed but the password is kept exactly as typed.
        final String username = usernameInput.getContentText().trim();
        final String password = passwordInput.getContentText();

        if (crashTriggerName.equals(username)) {
            throw new IllegalArgumentException("自定义的崩溃异常:" + username);
        }

        AssistSession.getInstance().saveLoginInfo(username, password, verifyCode);
        loginInBackground(username, password, verifyCode);
    }

    private void loginInBackground(final String account, final String password, final String verifyCode) {
        new SafeAsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                // The work runs inside SafeAsyncTask, and the callbacks below handle success,
                // failure and cleanup.
                return doLogin();//登录
            }

            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                handleSuccess(aVoid);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showLoading(true);
            }

            public Void doLogin() throws NdUcSdkException {
                // 这里可以是用户名或者手机号或者邮箱地址
                if (CommonUtils.isMobilePhone(account) || CommonUtils.isEmail(account)) {
                    NdUc.getIAuthenticationManager()
                            .login(account, password, verifyCode, OtherParamsBuilder.create()
                                    .withOrgId(AppConfig.ORG_ID)
                                    .build());
                    NdUc.getIAuthenticationManager().getCurrentUser();
                    exchangeAccountToken(password, verifyCode);
                } else {
                    NdUc.getIAuthenticationManager()
                            .login(account, password, verifyCode, OtherParamsBuilder.create()
                                    .withOrgCode(AppConfig.ORG_CODE)
                                    .build());
                }
                return null;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Login failures, including NdUcSdkException, are passed to handleLoginError.
                super.onException(e);
                handleLoginError(e);
            }

            protected void handleSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                // When the reminder is shown, finishing the login is left to the
                // JUMP_MODIFY_PASSWORD event.
                if (shouldRemindFixPassword()) {
                    // 密码过于简单，需要提醒修改密码, 下一步在dialog中处理
                    showFixPasswordDialog();
                    return;
                }

                getLoginActivity();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // This runs after both success and failure, so the loading step always ends.
                super.onFinally();
                showLoading(false);
            }
        }.execute();
    }

    /**
     * 检测账号和密码是否都已输入
     *
     * @return 是否都已输入
     */
    private boolean isInputFilled() {
        final String username = usernameInput.getContentText();
        final String password = passwordInput.getContentText();
        // The lengths are untrimmed, so a field holding only spaces still counts as filled.
        return (username.length() > 0 && password.length() > 0);
    }

    @Override
    public void showLoading(boolean isLoading) {
        // The button is disabled in both states; callers such as handleError and
        // dismissVerifyCodeDialog enable it again.
        loginButton.setEnabled(false);
        if (isLoading) {
            setVerifyCodeEnabled(false);
            notifyActivityStepOne();
        } else {
            notifyActivityStepTwo();
        }
    }

    public void getLoginActivity() {
        // Despite the name, this classifies the account as email, mobile or normal, caches the
        // trimmed account, and then switches the login type.
        LoginSolutionType loginSolutionType = LoginSolutionType.NORMAL_ACCOUNT;
        if (ExerciseTextUtils.isEmail(usernameInput.getContentText())){
            loginSolutionType = LoginSolutionType.E_MAIL;
        }else if (ExerciseTextUtils.isMobile(usernameInput.getContentText())){
            loginSolutionType = LoginSolutionType.MOBILE;
        }
        AccountCacheUtils.save(usernameInput.getEditText().getText().toString().trim());// 缓存登录账号
        switchLoginType(loginSolutionType);
    }

    private void fetchLoginConfig() {
        // The request runs on the io scheduler and delivers on the main thread. A null response or
        // an error leaves loginConfig unchanged.
        AppClient.getJavaApi().getConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object response) {
                        handleConfig((ConfigVo) response);
                    }

                    public void handleConfig(ConfigVo configVo) {
                        if (configVo != null) {
                            loginConfig = configVo.getLoginConfig();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleConfigError(throwable);
                    }

                    public void handleConfigError(Throwable throwable) {
                        // 获取配置失败时不做处理
                    }
                });
    }

    @Override
    public void handleError(String code, String message) {
        // Errors restore the button from the current field contents and show the message as a
        // toast.
        loginButton.setEnabled(isInputFilled());
        this.showToast(message);
    }

    @Override
    public void onVerifyCodeReceived(String verifyCode) {
        // The callback may arrive after the activity is gone, when the views can no longer be
        // updated.
        if (isActivityGone()) {
            return;
        }
        showVerifyCode(verifyCode);
        // The loading step ends only when a non-empty code arrived.
        if (!TextUtils.isEmpty(verifyCode)) {
            showLoading(false);
        }
    }

    private boolean isPasswordWeak() {
        final String password = passwordInput.getContentText();
        // The result is true only when checkPsw returns the PASS code.
        int code = NdUc.getIOtherManager().checkPsw(password, null);
        return code == PswCheckResult.PASS.getCode();
    }
}
