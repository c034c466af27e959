/*
 * Runs the phone-based password reset screen: the user enters a mobile number and region, asks for
 * an SMS code, types the new password twice and submits. Three TextWatchers each keep one validity
 * flag (mobile, code, password), and after any of them changes, the next button is enabled from
 * all three together. Resend starts a SendSmsCodeTask. Next runs the match, config-rule and
 * network checks, then starts a ResetPasswordTask. Each task reads the views in onPreExecute,
 * calls UCManager in the background and turns any AccountException code into a toast.
 * loadLoginConfig must run before the orientation choice and bindViews, because both read what it
 * stores.
 */
package com.nd.sdp.uc.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.smartcan.im.VorgManager;
import com.nd.sdp.uc.R;
import com.nd.sdp.uc.ui.ToastUtils;
import com.nd.sdp.uc.ui.view.InputMobileView;
import com.nd.sdp.uc.ui.view.InputMsgCodeView;
import com.nd.sdp.uc.util.CountryCode;
import com.nd.sdp.uc.util.PasswordUtils;
import com.nd.sdp.uc.util.UcComponentUtils;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;

import java.util.Locale;

/**
 * Screen state lives in fields shared by the watchers, listeners and the two AsyncTask inner
 * classes, so the tasks read and write views through the enclosing instance.
 */
public class UcFindPasswordActivity  extends UcBaseActivity{

    private InputMsgCodeView msgCodeView;
    private Button nextButton;
    private EditText pwInput;
    private EditText pwCheckInput;
    private ResetPasswordTask resetTask;
    private TextView tipView ;

    /**
     * Together with pwValid and mobileValid, this decides whether nextButton is enabled. All three
     * start false, so the button stays disabled until every input has been judged valid.
     */
    private boolean msgCodeValid = false;
    private boolean pwValid = false;

    private boolean mobileValid = false;
    private InputMobileView mobileView;
    /**
     * Stays "" unless loadLoginConfig finds no vorg name. Both tasks pass it to UCManager as the
     * org argument.
     */
    private String orgId = "";

    /**
     * Taken from the launching intent's "mobile" extra and used only to prefill mobileView. The
     * tasks keep their own mobile fields, read from the view.
     */
    private String mobile;

    private TextView servicePhoneTip;
    private String servicePhone = "";

    /**
     * Both password fields need at least this many characters before pwValid turns true: "abcde"
     * (5) fails and "abcdef" (6) passes.
     */
    private final int minPasswordLength = 6;

    /**
     * The same tag goes to the onPageStart event in onResume and the onPageEnd event in onPause,
     * so the two events pair up.
     */
    private String tag = getClass().getSimpleName();

    /**
     * False unless the login page config turns it on. onCreate reads it to lock the orientation.
     */
    private boolean landscape = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobile = getIntent().getStringExtra("mobile");
        // Has to come before the orientation choice and before bindViews. Otherwise landscape and
        // servicePhone would still hold their defaults.
        loadLoginConfig();
        // landscape always maps to one of two constants, so exactly one of the branches below runs
        // and the screen is always locked to one orientation.
        int screenOrientation = landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Logger.d("UcFindPasswordActivity", "screenOrientation=" + screenOrientation);
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.uc_component_activity_find_pw2);
        setTitle(R.string.uc_component_find_password);
        // bindViews fills the view fields that bindListeners then attaches to, so these two calls
        // can't be swapped.
        bindViews();
        bindListeners();
        UcComponentUtils.initDataAnalytics(UcFindPasswordActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UcComponentUtils.trackAnalyticsEvent(this,"onPageStart", tag);
        UcComponentUtils.trackAnalyticsEvent(this,"onresume", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        UcComponentUtils.trackAnalyticsEvent(this,"onPageEnd", tag);
        UcComponentUtils.trackAnalyticsEvent(this,"onpause", null);
    }

    private void loadLoginConfig() {
        // Config is read only when there is no vorg name. With a vorg, orgId and servicePhone stay
        // "" (the service tip is hidden) and the screen stays portrait.
        if (TextUtils.isEmpty(VorgManager.getInstance().getVorgName())) {
            orgId = AppFactory.instance().getComponent("com.nd.sdp.uc_component").getProperty("org", "");
            IConfigBean configBean = AppFactory.instance().getConfigManager()
                    .getPageConfigBean("cmp://com.nd.sdp.uc_component/login");
            if (configBean != null) {
                servicePhone = configBean.getProperty("customer_service_phone", "");
                landscape = configBean.getPropertyBool("uc_is_landscape", false);
            }
        }
    }

    /**
     * One watcher serves both password fields. If the last character of a field passes
     * UcComponentUtils.isAccountValid, that character is cut off. setText then fires this watcher
     * again on the shorter text, and that second pass recomputes pwValid.
     */
    private TextWatcher pwWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String password = pwInput.getText().toString();
            String checkPassword = pwCheckInput.getText().toString();

            // The password field is checked first. The confirm field is only inspected when the
            // password field had nothing to strip on this pass.
            if (!TextUtils.isEmpty(password) && UcComponentUtils.isAccountValid(password.substring(password.length() - 1, password.length()))) {
                if (password.length() > 1) {
                    pwInput.setText(password.substring(0, password.length() - 1));
                    // setText moves the cursor, so it is put back at the end so that typing
                    // continues after the kept text.
                    pwInput.setSelection(pwInput.getText().length());
                } else {
                    pwInput.setText("");
                }
            } else if (!TextUtils.isEmpty(checkPassword) && UcComponentUtils.isAccountValid(checkPassword.substring(checkPassword.length() - 1, checkPassword.length()))) {
                if (checkPassword.length() > 1
                        ) {
                    pwCheckInput.setText(checkPassword.substring(0, checkPassword
                            .length() - 1));
                    pwCheckInput.setSelection(pwCheckInput.getText().length());
                } else {
                    pwCheckInput.setText("");
                }
            } else {
                // Length is the only check here. A mismatch between the two fields is caught
                // later, in the next button's click handler.
                if (password.length() >= minPasswordLength
                        && checkPassword.length() >= minPasswordLength) {
                    pwValid = true;
                } else {
                    pwValid = false;
                }

                // nextButton is set to null in onDestroy, so each watcher checks it before use.
                if (nextButton != null) {
                    nextButton.setEnabled(pwValid && msgCodeValid && mobileValid);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher msgCodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any text of four or more characters counts, for example "123" is invalid and "1234"
            // valid. The content itself is checked by the server on reset.
            if (s.length() >= 4) {
                msgCodeValid = true;
            } else {
                msgCodeValid = false;
            }
            if (nextButton != null) {
                nextButton.setEnabled(pwValid && msgCodeValid && mobileValid);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher mobileWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Asks the view rather than looking at s, so the result can also depend on the
            // selected region.
            mobileValid = mobileView.isMobileValid();
            if (nextButton != null) {
                nextButton.setEnabled(pwValid && msgCodeValid && mobileValid);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void bindListeners() {

        msgCodeView.setTextWatcher(msgCodeWatcher);
        mobileView.setTextWatcher(mobileWatcher);
        // Starts with the device's local calling code and the display name of the default locale's
        // country.
        mobileView.setRegion(CountryCode.getLocalCallingCode(), Locale.getDefault().getDisplayCountry());
        mobileView.setRegionCodeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UcFindPasswordActivity.this, UcChooseRegionCodeActivity.class);
                // Request code 2 is the one onActivityResult matches to apply the chosen region.
                startActivityForResult(intent, 2);
            }
        });

        pwInput.addTextChangedListener(pwWatcher);
        pwCheckInput.addTextChangedListener(pwWatcher);

        msgCodeView.setResendListener(new InputMsgCodeView.ResendListener() {
            @Override
            public void onResend() {
                // With no network, a toast is shown and no task starts. Otherwise every resend
                // starts a fresh SendSmsCodeTask.
                if (!UcComponentUtils.isNetworkAvailable(UcFindPasswordActivity.this)) {
                    ToastUtils.showToastResource(UcFindPasswordActivity.this, R.string.uc_component_network_error, Toast.LENGTH_SHORT);
                } else {
                    new SendSmsCodeTask().execute();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard so that the toasts and the result aren't covered.
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                // Compares the raw texts. The config rule check below runs on the trimmed
                // password, while ResetPasswordTask sends the untrimmed text.
                if (!pwInput.getText().toString().equals(pwCheckInput.getText().toString())) {
                    ToastUtils.showToastResource(UcFindPasswordActivity.this, R.string.uc_component_pw_not_match, Toast.LENGTH_SHORT);
                } else {
                    String password = pwInput.getText().toString().trim();
                    int errorResId = PasswordUtils.checkPasswordWithConfig(password);
                    // A positive value is the string resource id of the rule that failed. Zero or
                    // less means the password is acceptable.
                    if (errorResId > 0) {
                        ToastUtils.showToastResource(UcFindPasswordActivity.this, errorResId, Toast.LENGTH_SHORT);
                        return;
                    }

                    if (!UcComponentUtils.isNetworkAvailable(UcFindPasswordActivity.this)) {
                        ToastUtils.showToastResource(UcFindPasswordActivity.this, R.string.uc_component_network_error, Toast.LENGTH_SHORT);
                    } else {
                        // Only one reset runs at a time: taps while a task is RUNNING do nothing,
                        // and a finished task is replaced by a new one.
                        if (resetTask == null || resetTask.getStatus() != AsyncTask.Status.RUNNING) {
                            resetTask = new ResetPasswordTask();
                            resetTask.execute();
                        }
                    }
                }
            }
        });

    }

    private void bindViews() {
        msgCodeView = (InputMsgCodeView) findViewById(R.id.input_msg_code);
        nextButton = (Button) findViewById(R.id.btn_next);
        pwInput = (EditText) findViewById(R.id.et_input_pw);
        pwCheckInput = (EditText) findViewById(R.id.et_check_pw);
        tipView = (TextView)findViewById(R.id.tv_tip);

        mobileView = (InputMobileView) findViewById(R.id.input_mobile);
        mobileView.setMobilePhone(mobile);

        servicePhoneTip = (TextView) findViewById(R.id.tv_customer_service_phone_tip);

        pwInput.setTypeface(Typeface.DEFAULT);
        pwCheckInput.setTypeface(Typeface.DEFAULT);

        if (!TextUtils.isEmpty(servicePhone)) {
            servicePhoneTip.setVisibility(View.VISIBLE);
            String tipText = getString(R.string.uc_component_reset_password_tip);
            // The colour span starts right after the resource text, so only the appended number is
            // coloured. For a 10-character tip and an 8-digit number, it covers 10 to 18.
            int phoneStart = tipText.length();
            tipText += servicePhone;
            SpannableString span = new SpannableString(tipText);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.skin_uc_component_input_msg_code_get_msg_code_text_color)), phoneStart, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            servicePhoneTip.setText(span);
            servicePhoneTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built on a Holo light dialog theme wrapper, so it gets that
                    // look whatever the activity's own theme is.
                    final AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(
                            UcFindPasswordActivity.this, android.R.style.Theme_Holo_Light_Dialog));
                    alert.setMessage(servicePhone);
                    alert.setTitle(R.string.uc_component_customer_service_phone);
                    alert.setPositiveButton(R.string.uc_component_call, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_DIAL opens the dialer with the number filled in and leaves it
                            // to the user to place the call.
                            Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone));
                            startActivity(call);
                            dialog.dismiss();
                        }
                    });
                    alert.setNegativeButton(R.string.uc_component_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.create().show();
                }
            });
        } else {
            servicePhoneTip.setVisibility(View.GONE);
        }

        View tvResetPassword = findViewById(R.id.tv_reset_password_by_email);
        // With the flag off, the link is INVISIBLE rather than GONE, so it still takes its layout
        // space.
        boolean isOpenRegisterAccountByEmail = UcComponentUtils.getLoginPageConfigBean().getPropertyBool("open_register_account_by_email", false);
        tvResetPassword.setVisibility(isOpenRegisterAccountByEmail ? View.VISIBLE : View.INVISIBLE);
        tvResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UcFindPasswordActivity.this, UcEmailResetPasswordActivity.class);
                startActivity(intent);
                // Finishing hands the flow over to the email reset screen, so back doesn't return
                // here.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        try {
            // Hides the keyboard while the focused view still has a window token. Any exception
            // here is only printed, so super.onDestroy always runs.
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }

            // Later callbacks have to cope with these being null: the watchers check nextButton,
            // and SendSmsCodeTask checks msgCodeView and tipView.
            msgCodeView = null;
            mobileView = null;
            nextButton = null;
            pwInput = null;
            pwCheckInput = null;
            resetTask = null;
            tipView = null;
            orgId = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The region must be positive and its name non-empty. A missing extra gives the default 0
        // and is ignored.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            int region = data.getIntExtra("RegionCode", 0);
            String displayRegion = data.getStringExtra("RegionDisplayName");
            if (region > 0 && !TextUtils.isEmpty(displayRegion)) {
                mobileView.setRegion(CountryCode.formatCallingCode(region), displayRegion);
                // A new region can change validity without any text edit, so mobileValid and the
                // button are recomputed here as well.
                mobileValid = mobileView.isMobileValid();
                if (nextButton != null) {
                    nextButton.setEnabled(pwValid && msgCodeValid && mobileValid);
                }
            }
        }
    }



    /**
     * Takes a snapshot of the inputs on the UI thread in onPreExecute, so doInBackground never
     * touches views. It then reports the outcome on the UI thread.
     */
    private class ResetPasswordTask extends AsyncTask<Void, Void, Boolean> {
        private String mobile;
        private String password;
        private String msgCode;
        AccountException exception;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mobile = mobileView.getMobilePhone();
            password = pwInput.getText().toString();
            msgCode = msgCodeView.getMsgCode();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;
            try {
                // Stays false when an AccountException is thrown. The exception is kept for
                // onPostExecute to map to a message.
                result = UCManager.getInstance().resetPassword(mobile, password, msgCode, orgId);
            } catch (AccountException e) {
                exception = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Known error codes get their own message. Any other code gets the generic
            // reset-failure toast.
            if (!result) {
                LogHandler.d("UcFindPasswordActivity", "resetPassword failed, code = " + exception.getCode().toString());
                LogHandler.d("UcFindPasswordActivity", "resetPassword failed, message = " + exception.getErrorMessage());
                if (exception.getCode().equals(Code.REQUIRE_ARGUMENT)) {
                    ToastUtils.showToastResource(UcFindPasswordActivity.this, R.string.uc_component_input_mobile, Toast.LENGTH_SHORT);
                } else if (exception.getCode().equals(Code.INVALID_ARGUMENT)) {
                    ToastUtils.showToastResource(UcFindPasswordActivity.this, R.string.uc_component_invalid_argument, Toast.LENGTH_SHORT);
                } else if (exception.getCode().equals(Code.ACCOUNT_NOT_EXIST)) {
                    ToastUtils.showToastResource(UcFindPasswordActivity.this, R.string.uc_component_account_not_exist, Toast.LENGTH_SHORT);
                } else if (exception.getCode().equals(Code.SMS_EXPIRED)) {
                    ToastUtils.showToastResource(UcFindPasswordActivity.this, R.string.uc_component_sms_expired, Toast.LENGTH_SHORT);
                } else if (exception.getCode().equals(Code.SMS_INVALID)) {
                    ToastUtils.showToastResource(UcFindPasswordActivity.this, R.string.uc_component_sms_invalid, Toast.LENGTH_SHORT);
                } else if (exception.getCode().equals(Code.ORG_NOT_EXIST)) {
                    ToastUtils.showToastResource(UcFindPasswordActivity.this, R.string.uc_component_org_not_exist, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showToastResource(UcFindPasswordActivity.this, R.string.uc_component_reset_pw_fail, Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtils.showToastResource(UcFindPasswordActivity.this, R.string.uc_component_reset_pw_ok, Toast.LENGTH_SHORT);
                // On success, the toast is shown and the screen closes.
                finish();
            }
        }
    }


    /**
     * Sends a reset-password SMS for the mobile number and region code read from mobileView when
     * the task starts. On success it starts the resend countdown and shows the tip line.
     */
    private class SendSmsCodeTask extends AsyncTask<Void, Void, Boolean> {
        private String mobile;
        private String regionCode;
        AccountException exception;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mobile = mobileView.getMobilePhone();
            regionCode = mobileView.getRegionCode();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;
            try {
                // SMSOpType.RESETPWD marks the code as being for a password reset. orgId may be ""
                // when no org was configured.
                result = UCManager.getInstance().sendSMSCodeToUser(mobile, orgId, SMSOpType.RESETPWD, regionCode);
            } catch (AccountException e) {
                exception = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Codes are mapped one by one to specific messages. Anything unmatched falls back to
            // the generic send-failure toast.
            if (!result) {
                LogHandler.d("UcFindPasswordActivity", "sendSMSCodeToUser failed, code = " + exception.getCode().toString());
                LogHandler.d("UcFindPasswordActivity", "sendSMSCodeToUser failed, message = " + exception.getErrorMessage());
                if (exception.getCode().equals(Code.REQUIRE_ARGUMENT)) {
                    ToastUtils.showToastResource(
                            UcFindPasswordActivity.this, R.string.uc_component_input_mobile, Toast.LENGTH_SHORT);
                } else if (exception.getCode().equals(Code.INVALID_ARGUMENT)) {
                    ToastUtils.showToastResource(
                            UcFindPasswordActivity.this, R.string.uc_component_invalid_argument, Toast.LENGTH_SHORT);
                } else if (exception.getCode().equals(Code.PHONE_NUMBER_FORMAT_INVALID)) {
                    ToastUtils.showToastResource(
                            UcFindPasswordActivity.this, R.string.uc_component_mobile_incorrect, Toast.LENGTH_SHORT);
                } else if (exception.getCode().equals(Code.ORG_NOT_EXIST)) {
                    ToastUtils.showToastResource(
                            UcFindPasswordActivity.this, R.string.uc_component_org_not_exist, Toast.LENGTH_SHORT);
                } else if (exception.getCode().equals(Code.PHONE_HAS_REGISTER)) {
                    ToastUtils.showToastResource(
                            UcFindPasswordActivity.this, R.string.uc_component_mobile_has_register, Toast.LENGTH_SHORT);
                } else if (exception.getCode().equals(Code.USER_NOT_EXIST)) {
                    ToastUtils.showToastResource(
                            UcFindPasswordActivity.this, R.string.uc_component_user_not_exist, Toast.LENGTH_SHORT);
                } else if (exception.getCode().equals(Code.SMS_SEND_FAILURE)) {
                    ToastUtils.showToastResource(
                            UcFindPasswordActivity.this, R.string.uc_component_sms_send_failure, Toast.LENGTH_SHORT);
                } else if (exception.getCode().equals(Code.SMS_TYPE_INVALID)) {
                    ToastUtils.showToastResource(
                            UcFindPasswordActivity.this, R.string.uc_component_sms_type_invalid, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showToastResource(
                            UcFindPasswordActivity.this, R.string.uc_component_send_msg_fail, Toast.LENGTH_SHORT);
                }
            } else {
                // Starts the resend countdown only after a confirmed send. The null check covers a
                // callback that arrives after onDestroy.
                if (msgCodeView != null) {
                    msgCodeView.startCountDown();
                }

                if (tipView != null){
                    // The tip shows the sent-to number after a space. The number's length is
                    // passed to buildOrangeSuffix along with the text.
                    tipView.setText(UcComponentUtils.buildOrangeSuffix(UcFindPasswordActivity.this,getString(R.string.uc_component_sms_tip) + " " + mobile,mobile.length()));
                    // The tip stays hidden until the first successful send, and each later send
                    // rewrites it with the number just used.
                    tipView.setVisibility(View.VISIBLE);
                }

            }
        }
    }
}
