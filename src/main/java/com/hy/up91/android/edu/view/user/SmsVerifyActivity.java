/*
 * Drives the SMS-code step of registering by mobile number: the user types the code sent to the
 * phone and submits it with the mobile number and password. After the account registers on a
 * background task, the flow goes straight to completion when smsType is 0, or first looks up the
 * user id otherwise. Completion then exchanges a token for that user, saves the login and finishes
 * with a result code. A 60-second countdown timer swaps the resend link and the time tip, and a
 * resend restarts it. The mobile number, password and smsType are read once from the arguments and
 * shared by every step.
 */
package com.hy.up91.android.edu.view.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.utils.StringUtil;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.hy.up91.android.edu.assistant.UserIdManager;
import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.AccountCacheUtils;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.smartcan.frame.util.SafeAsyncTask;
import com.nd.uc.account.NdUc;
import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.OtherParamsBuilder;
import com.nd.uc.account.bean.ISession;
import com.nd.uc.account.interfaces.ICurrentUser;
import com.nd.uc.account.internal.util.SecurityUtil;
import com.up591.android.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 注册短信验证界面
 */
public class SmsVerifyActivity extends EduBaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * setResult codes from finishWithResult. 1000 is used once registration and the token exchange
     * both succeed, and 1001 when the completion task throws.
     */
    private static final int RESULT_SUCCESS = 1000;
    private static final int RESULT_FAILURE = 1001;
    @Restore("register_mobile")
    private String mobile;
    @Restore("register_password")
    private String password;
    /**
     * Read from "sms_type" and left at 0 when absent. A value of 0 skips the user-id query after
     * registering, 2 also loads the guider account, and the value is passed unchanged to
     * sendSmsCode on resend.
     */
    private int smsType;
    /* 倒计时 */
    private SmsCountDownTimer countDownTimer;
    @Restore("edit_guider_account")
    private String mGuiderAccount;

    TextView mobileNumberText;
    EditText verifyCodeEdit;
    Button registerButton;
    ProgressBarCircularIndeterminate progressBar;
    TextView  resendSmsText;
    TextView timeTipText;
    ImageView backButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sms_verify;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Views must be found before setupHeader writes the number into them. readArguments must
        // also run first so that mobile is set. The countdown starts last because each tick writes
        // to timeTipText.
        findViews();
        readArguments(savedInstanceState);
        setupHeader();
        bindListeners();
        startCountDown();
    }

    private void findViews() {
        mobileNumberText = getView(R.id.tv_mobile_number);
        verifyCodeEdit = getView(R.id.et_verify);
        registerButton = getView(R.id.btn_register);
        progressBar = getView(R.id.pb_loading);
        resendSmsText = getView(R.id.tv_reget_sms);
        timeTipText = getView(R.id.tv_time_tip);
        backButton = getView(R.id.btn_back);
    }

    private void setupHeader(){
        setTitle(getString(R.string.sms_verify));
        mobileNumberText.setText(mobile);
    }

    /**
     * Creates the timer only once and reuses it on resend. It runs 60000 ms in total and ticks
     * every 1000 ms.
     */
    private void startCountDown() {
        if (countDownTimer == null){
            countDownTimer = new SmsCountDownTimer(60000L, 1000);
        }
        countDownTimer.start();
    }


    private void readArguments(Bundle savedInstanceState) {

        // A recreated activity reads its saved state; a fresh one reads the bundle passed under
        // "register_mobile_intent".
        Bundle args = savedInstanceState == null ? getIntent().getBundleExtra("register_mobile_intent") : savedInstanceState;
        if (args == null) return;
        // If either the mobile or the password key is missing, every field keeps its default, so
        // the header shows no number and smsType stays 0.
        if(!args.containsKey("register_mobile")|| !args.containsKey("register_password")){
            return;
        }
        mobile = args.getString("register_mobile");
        password = args.getString("register_password");
        smsType = args.getInt("sms_type");
        if(smsType == 2){
            mGuiderAccount = args.getString("edit_guider_account");
        }

    }

    private void bindListeners() {
        registerButton.setOnClickListener(this);
        resendSmsText.setOnClickListener(this);
        verifyCodeEdit.addTextChangedListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int vid = v.getId();

        if (vid == R.id.tv_reget_sms) {
            // Clearing the field fires afterTextChanged, which disables the register button until
            // a new code is typed.
            verifyCodeEdit.setText("");
            // 重新获取短信验证码，并重置倒计时
            resendSmsCode();
        } else if (vid == R.id.btn_register) {
            final String code = verifyCodeEdit.getText().toString().trim();
            // afterTextChanged enables the button for spaces alone, so this trim check is what
            // stops a blank code.
            if (TextUtils.isEmpty(code)) return;
            // 提交注册
            submitRegistration(code);

        } else if (vid == R.id.btn_back) {
            // 返回
            finish();
        }

    }

    /**
     * Runs only after registration has succeeded. With no network, or when the lookup fails, it
     * still completes with id 0 and leaves completion to resolve the id from the session. The
     * lookup sends the mobile number and a salted MD5 of the password; it runs on the computation
     * scheduler and delivers its result on the main thread.
     */
    private void queryUserId() {
        if (!CommonUtils.isNetworkConnected(SmsVerifyActivity.this)) {
            showMessage(getString(R.string.no_network_tip));
            progressBar.hide();
            completeRegistration(0);
            return;
        }

        getDataLayer().getUserService()
                .getUserId(mobile, SecurityUtil.md5EncryptWithSalt(password))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long userId) {
                        handleUserId(userId);
                    }

                    private void handleUserId(Long userId) {
                        progressBar.hide();
                        completeRegistration(userId);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        progressBar.hide();
                        completeRegistration(0);
                    }
                });
    }

    private void submitRegistration(final String code) {
        if (!CommonUtils.isNetworkConnected(this)) {
            showMessage(getString(R.string.no_network_tip));
            return;
        }
        // On success the progress bar stays visible, and the completion task or the query hides
        // it. Only the exception path hides it here.
        new SafeAsyncTask<Void>() {

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                progressBar.show();
            }

            @Override
            public Void call() throws Exception {
                NdUc.getIAuthenticationManager().registerByMobile(
                        mobile,
                        code,
                        password,
                        OtherParamsBuilder.create().build()
                );
                return null;
            }

            @Override
            protected void onSuccess(Void voids) throws Exception {
                super.onSuccess(voids);
                if (smsType == 0){
                    completeRegistration(0);
                } else {
                    queryUserId();
                }

            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                progressBar.hide();
                // Prefers the SDK's own error text and falls back to the generic send-failure
                // string when the message is empty.
                if(e != null && !StringUtil.isEmpty(e.getMessage())){
                    showMessage(e.getMessage());
                    return;
                }
                showMessageRes(R.string.sms_send_fail);
            }
        }.execute();
    }

    private void completeRegistration(final long userId) {
        // The login info is stored before the background work, so it is kept even if the token
        // exchange later fails.
        AssistSession.getInstance().saveLoginInfo(mobile, password, null);

        new SafeAsyncTask<Void>() {

            @Override
            public Void call() throws NdUcSdkException {

                // With id 0 the id is fetched from the current session before the exchange. The
                // exchange itself looks it up again only while the id is still 0.
                if (0 == userId) {
                    ISession session = NdUc.getISessionManager().getSession();
                    BaseEntry<Long> dataResult = AppClient.getRxApi().getUserIdBySession(session.getSessionId(), session.getSessionKey());
                    exchangeTokenForUser(dataResult.getDataOrError(), password, null);
                } else {
                    exchangeTokenForUser(userId, password, null);
                }

                return null;
            }

            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                // Success order: show the message, refresh the cached user id, save the account,
                // then finish with 1000.
                showMessage((CharSequence) getString(R.string.regist_success));
                UserIdManager.refreshUserId(null);
                saveAccount(mobile);
                finishWithResult(RESULT_SUCCESS);

            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Runs after both success and exception, so the progress bar is hidden either way.
                super.onFinally();
                progressBar.hide();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // Any exception in the lookup or the exchange closes the screen with 1001 instead
                // of letting the user retry.
                finishWithResult(RESULT_FAILURE);
            }
        }.execute();
    }

    /**
     * Resolves an id of 0 from the session when one exists, then exchanges the token with the
     * current person user. It throws NdUcSdkException when the id is still 0 or there is no person
     * user. For example, uid 0 with a null session leaves userId at 0 and throws, which leads to
     * RESULT_FAILURE.
     */
    protected void exchangeTokenForUser(long uid, String password, String entityId) throws NdUcSdkException {
        ISession session = NdUc.getISessionManager().getSession();
        Long userId = uid;
        if (uid == 0 && session != null) {
            BaseEntry<Long> dataResult = AppClient.getRxApi().getUserIdBySession(session.getSessionId(), session.getSessionKey());
            userId = dataResult.getDataOrError();
        }
        ICurrentUser currentUser = NdUc.getIAuthenticationManager().getPersonUser();
        if (userId == 0 || currentUser == null) {
            throw new NdUcSdkException("置换组织帐号令牌失败");
        }
        NdUc.getIAuthenticationManager().exchangeToken(1, currentUser.getCurrentUserId(), password, userId, entityId);
    }

    /**
     * Caches the mobile number, stores the login info with an empty string as the third argument,
     * and records MOBILE as the login solution type by its ordinal.
     */
    private void saveAccount(String mobile) {
        AccountCacheUtils.save(mobile);
        AssistSession.getInstance().saveLoginInfo(mobile, password, "");
        AuthProvider.INSTANCE.setLoginSolutionType(LoginSolutionType.MOBILE.ordinal());
    }

    private void finishWithResult(int resultCode) {
        // onFinish is called directly to cancel the timer and put the resend link back before the
        // activity closes.
        countDownTimer.onFinish();
        progressBar.hide();
        setResult(resultCode);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any character, spaces included, enables the register button; an empty field disables it.
        String code = verifyCodeEdit.getText().toString();
        if (code.length() <= 0) {
            registerButton.setEnabled(false);
        } else {
            registerButton.setEnabled(true);
        }
    }

    /**
     * Requests a new code with the same smsType and mobile number. Only on success are the resend
     * link hidden, the tip shown and the countdown restarted. After a failure the link stays
     * visible so the user can try again.
     */
    private void resendSmsCode() {
        new SafeAsyncTask<Void>() {

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                progressBar.show();
            }

            @Override
            public Void call() throws NdUcSdkException {
                NdUc.getISessionManager().sendSmsCode(smsType, mobile, null,
                        OtherParamsBuilder.create().build());
                return null;
            }

            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                showMessageRes(R.string.sms_has_send);
                resendSmsText.setVisibility(View.GONE);
                timeTipText.setVisibility(View.VISIBLE);
                startCountDown();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if(e != null && !StringUtil.isEmpty(e.getMessage())){
                    showMessage(e.getMessage());
                    return;
                }
                showMessageRes(R.string.sms_send_fail);

            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                progressBar.hide();
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick writes to views after the activity is destroyed.
        countDownTimer.onFinish();
        super.onDestroy();
    }

    /**
     * 发送短信验证码之后的倒计时
     */
    private class SmsCountDownTimer extends CountDownTimer {

        /**
         * Whole seconds left, truncated; for example, 59400 ms gives 59.
         */
        private long remainingSeconds;

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingSeconds = millisUntilFinished / 1000;

            timeTipText.setText(String.format(getString(R.string.after_time_resend_sms), String.valueOf(remainingSeconds)));
        }

        @Override
        public void onFinish() {
            // onFinish is also called by hand from finishWithResult and onDestroy while the timer
            // is still running, so it must cancel the timer itself. When the timer simply runs
            // out, the cancel does nothing harmful.
            countDownTimer.cancel();
            resendSmsText.setVisibility(View.VISIBLE);
            timeTipText.setVisibility(View.GONE);
        }
    }
}
