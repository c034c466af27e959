/*
 * Drives login by SMS code: the user types an 11-digit phone number, requests a code, enters the
 * code in the password field and submits. Text watchers re-check both buttons on every edit. The
 * get-code view is also held back by a 60-second SmsCountDownTimer until its remainingSeconds is
 * back at 0. Code requests and the login both run on SafeAsyncTask: each task wraps its work in
 * showLoading(true/false) and sends failures to handleLoginError. On success, a send starts the
 * countdown and a login switches the login type. initViews must look up the views before
 * fetchVerifyCode wires listeners onto them.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.hy.up91.android.edu.view.user.AucLoginActivity;
import com.nd.hy.android.hermes.assist.util.AccountCacheUtils;
import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.frame.util.SafeAsyncTask;
import com.nd.uc.account.NdUc;
import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.OtherParamsBuilder;
import com.up591.android.R;
import com.up91.android.exercise.util.ExerciseTextUtils;

/**
 * Description：短信验证码登录
 */
public class MessageLoginFragment extends BaseLoginFragment implements View.OnClickListener {
    private String TAG = "MessageLoginFragment";
    /**
     * 发送验证码时间间隔
     */
    private int sendIntervalMillis = 60000;
    /**
     * 上次发送验证码的时间
     */
    private long lastSendTime = 0;

    private CustomEditText usernameInput;
    private CustomEditText passwordInput;
    private Button loginButton;
    /**
     * Inflated at runtime and placed inside usernameInput rather than found in this fragment's
     * layout; its enabled state always comes from isGetCodeEnabled.
     */
    private TextView getMsgCodeView;
    private TextView phoneErrorView;
    /**
     * Created on the first successful send and reused afterwards; while null, isGetCodeEnabled
     * treats it as no countdown running.
     */
    private SmsCountDownTimer smsTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_login;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // View lookup must come before fetchVerifyCode, which dereferences those fields to attach
        // listeners.
        super.initViews(savedInstanceState);
        initVerifyCodeDialog();
        fetchVerifyCode();
    }

    @Override
    protected void onSubmitCode() {
        // Submitting the verify-code dialog goes straight to sendSmsCode, skipping the
        // mobile-number check and the send-interval check that onClick applies.
        sendSmsCode();
    }

    @Override
    protected void dismissVerifyCodeDialog() {
        super.dismissVerifyCodeDialog();
        // Once the dialog is gone, the get-code view's enabled state is worked out again from the
        // current phone length and countdown.
        getMsgCodeView.setEnabled(isGetCodeEnabled());
    }

    private void initVerifyCodeDialog() {
        usernameInput = (CustomEditText) findView(R.id.cet_login_username);
        // Numeric keyboard for the phone number here and for the SMS code below.
        usernameInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Inflated with attachToRoot false so it takes usernameInput's layout params without being
        // attached; addView then places it inside the input.
        getMsgCodeView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_get_msg_code, usernameInput, false);
        usernameInput.addView(getMsgCodeView);

        passwordInput = (CustomEditText) findView(R.id.cet_login_password);
        passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        loginButton = (Button) findView(R.id.btn_login);
        phoneErrorView = (TextView) findView(R.id.tv_phone_input_error);

    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        // setMenuVisibility can run before initViews has found the button, hence the null check;
        // otherwise the button is re-synced with the current inputs.
        if(loginButton!=null) {
            loginButton.setEnabled(isLoginEnabled());
        }
    }

    private void fetchVerifyCode() {
        getMsgCodeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        usernameInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Phone edits affect both buttons: the get-code view needs exactly 11 characters,
                // the login button any text at all.
                getMsgCodeView.setEnabled(isGetCodeEnabled());
                loginButton.setEnabled(isLoginEnabled());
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
                // Code edits only matter to the login button.
                loginButton.setEnabled(isLoginEnabled());
            }
        });


    }

    /**
     * 启动发送短信倒计时
     */
    private void startCountDown() {
        if (smsTimer == null) {
            smsTimer = new SmsCountDownTimer(60 * 1000, 1000);//初始化只走一次
        }
        // start() restarts the same timer from 60 seconds on every send; the view is disabled here
        // rather than on the first tick.
        smsTimer.start();
        getMsgCodeView.setEnabled(false);
    }

    @SuppressWarnings("WeakerAccess")
    private class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Whole seconds left, read by isGetCodeEnabled; it is 0 before the first tick and after
         * the posted reset, which is when a new code may be requested.
         */
        long remainingSeconds;

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks that arrive after the fragment is detached are ignored, since getString needs
            // an attached fragment.
            if (!isAdded()) {
                return;
            }
            // Integer division rounds down: 45300 ms gives 45, 1500 ms gives 1.
            remainingSeconds = millisUntilFinished / 1000;
            getMsgCodeView.setText(String.format(getString(R.string.some_second_resend_sms), remainingSeconds));

            // Above one second nothing else happens; at 1 or 0 a reset is posted for one second
            // later.
            if (remainingSeconds > 1) {
                return;
            }

            // The reset is the only place remainingSeconds returns to 0 and the original label
            // comes back; onFinish does neither.
            getMsgCodeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clearing remainingSeconds first lets isGetCodeEnabled return true for a
                    // valid number.
                    remainingSeconds = 0;
                    getMsgCodeView.setEnabled(isGetCodeEnabled());
                    getMsgCodeView.setText(R.string.bk_get_msg_code);
                }
            }, 1000);
        }

        @Override
        public void onFinish() {
            // cancel stops further ticks; onDestroy also calls this method directly to stop the
            // timer.
            smsTimer.cancel();
            getMsgCodeView.setEnabled(isGetCodeEnabled());
        }
    }

    private boolean isLoginEnabled() {
        // Both fields only need some text; length is not checked and whitespace counts here.
        return usernameInput.getContentText().length() > 0 && passwordInput.getContentText().length() > 0;
    }

    private boolean isGetCodeEnabled() {

        // Trimmed length drives both the error label and the result: 12 digits shows the error and
        // returns false, 10 digits hides it and returns false, 11 returns true unless a countdown
        // is running.
        int length = usernameInput.getContentText().trim().length();
        if (length > 11) {
            phoneErrorView.setVisibility(View.VISIBLE);
        } else {
            phoneErrorView.setVisibility(View.INVISIBLE);
        }

        boolean isAllInputValid = length == 11;
        // Before any code has been sent there is no timer, so only the length matters.
        if (smsTimer == null) {
            return isAllInputValid;
        }
        return isAllInputValid && smsTimer.remainingSeconds == 0;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_get_message) {
            // The stricter mobile-number check runs only on click; the 11-character rule only
            // decides whether the view is enabled.
            if (!ExerciseTextUtils.isMobileNumber(usernameInput.getContentText().trim())) {
                phoneErrorView.setVisibility(View.VISIBLE);
                return;
            } else{
                phoneErrorView.setVisibility(View.INVISIBLE);
            }
            // Example: after a send at time T, a click at T+30000 gives 30000 <= 60000 and is
            // refused with a toast, while a click at T+60001 goes through. lastSendTime starts at
            // 0, so the first click passes.
            long currentTime = System.currentTimeMillis();
            //防止频繁发送
            if (currentTime - lastSendTime <= sendIntervalMillis) {
                showToast(AppContextHolder.getString(R.string.msg_send_often));
                return;
            }
            sendSmsCode();
        } else if (viewId == R.id.btn_login) {
            // Requires the host to be AucLoginActivity, else this cast throws; login is refused
            // until its privacy policy has been agreed.
            AucLoginActivity aucLoginActivity = (AucLoginActivity) getActivity();
            if (!aucLoginActivity.isPrivacyPolicyAgreed()) {
                showToast(getString(R.string.please_checked_agree_privacy_policy));
                return;
            }
            submitLogin();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void submitLogin() {
        // Values are trimmed here although isLoginEnabled tested the untrimmed text. The button
        // stays disabled until handleError turns it back on.
        final String account = usernameInput.getContentText().trim();
        final String password = passwordInput.getContentText().trim();
        loginButton.setEnabled(false);
        new SafeAsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                return doSmsLogin();
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showLoading(true);
            }

            public Void doSmsLogin() throws Exception {
                // smsLogin and the token exchange run in order on the background thread; if
                // smsLogin throws, no exchange happens and onException receives the error.
                NdUc.getIAuthenticationManager().smsLogin(account, password, OtherParamsBuilder.create().build());
                exchangeAccountToken("", null);
                return null;
            }

            @Override
            protected void onSuccess(Void result) throws Exception {
                super.onSuccess(result);
                // Success switches the login type to MOBILE through getLoginActivity.
                getLoginActivity();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                handleLoginError(e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // onFinally runs after both success and failure, ending the loading state either
                // way.
                showLoading(false);
            }
        }.execute();
    }

    private void sendSmsCode() {
        // verifyCodeInput is inherited; its trimmed text goes to the session manager together with
        // the trimmed phone number.
        final String code = verifyCodeInput.getText().toString().trim();
        final String phone = usernameInput.getContentText().trim();
        new SafeAsyncTask() {
            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showLoading(true);
            }

            @Override
            public Object call() throws Exception {
                return doSendSms();
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                super.onSuccess(result);
                // Only a successful send records the time and starts the countdown, so a failed
                // send leaves the throttle untouched.
                onSmsSent();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                handleLoginError(e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                showLoading(false);
            }

            public Void doSendSms() throws NdUcSdkException {
                NdUc.getISessionManager().sendSmsCode(3, phone, code, OtherParamsBuilder.create().build());
                return null;
            }
        }.execute();
    }

    private void onSmsSent() {
        // Caches the trimmed phone number read from the raw EditText.
        AccountCacheUtils.save(usernameInput.getEditText().getText().toString().trim());
        lastSendTime = System.currentTimeMillis();
        showToast(AppContextHolder.getString(R.string.sms_has_send));
        startCountDown();
    }

    @Override
    public void showLoading(boolean flag) {
        if (flag) {
            // true maps to step one and false to step two of the host activity's progress
            // notifications.
            notifyActivityStepOne();
        } else {
            notifyActivityStepTwo();
        }
    }

    @Override
    public void handleError(String code, String msg) {
        showToast(msg);
        // Turns the login button back on after submitLogin disabled it, and marks the phone field
        // as wrong only for the SDK's invalid-format error code.
        loginButton.setEnabled(true);
        if (TextUtils.equals(code, "UC/PHONE_NUMBER_FORMAT_INVALID")) {
            phoneErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVerifyCodeReceived(String verifyCode) {
        // Results arriving after the activity is gone are dropped; an empty code is still shown
        // but does not trigger step two.
        if (isActivityGone()) {
            return;
        }
        showVerifyCode(verifyCode);
        if (!TextUtils.isEmpty(verifyCode)) {
            notifyActivityStepTwo();
        }
    }

    @Override
    public void onDestroy() {
        if (smsTimer != null) {
            // Calling onFinish cancels the timer so no tick runs once the fragment is destroyed.
            smsTimer.onFinish();
        }
        super.onDestroy();
    }

    public void getLoginActivity() {
        switchLoginType(LoginSolutionType.MOBILE);
    }

}
