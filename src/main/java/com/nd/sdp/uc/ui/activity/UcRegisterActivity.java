/*
 * A mobile-number registration screen: the user enters a phone number with a region code, an SMS
 * code, a password typed twice and, in the India mode, a nickname and birthday, then submits them
 * to UCManager. Three text watchers keep validity flags up to date and enable the next button only
 * when all three are true. SendSmsTask and RegisterTask read the view contents on the UI thread in
 * onPreExecute, call UCManager in the background and report errors as toasts. Component and page
 * configuration is read first in onCreate, and it decides the orientation, which views are shown
 * and what happens after a successful registration.
 */
package com.nd.sdp.uc.ui.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.ui.ToastUtils;
import com.nd.sdp.uc.ui.view.InputMobileView;
import com.nd.sdp.uc.ui.view.InputMsgCodeView;
import com.nd.sdp.uc.util.AccountPreferences;
import com.nd.sdp.uc.util.ContextInitializer;
import com.nd.sdp.uc.util.CountryCode;
import com.nd.sdp.uc.util.PasswordUtils;
import com.nd.sdp.uc.util.UcComponentUtils;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.commons.util.helper.DateUtil;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.core.restful.LogHandler;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UcRegisterActivity extends UcBaseActivity {


    /**
     * Code entry with a resend action and a countdown; onDestroy sets it to null, so late task
     * callbacks check it before use.
     */
    private InputMsgCodeView msgCodeView;

    private InputMobileView mobileView;

    private Button nextButton;

    private TextView tipView;

    private InputMethodManager inputMethodManager;

    /**
     * Holds the last registration task so that the next button can skip starting a second one
     * while it is still running.
     */
    private RegisterTask registerTask;

    private EditText passwordInput;

    private EditText checkPasswordInput;

    /**
     * Organization name from the component's "org" property; it is sent with both the SMS request
     * and the registration, and stored in AccountPreferences on success.
     */
    private String orgName;

    /**
     * Node id parsed from "org_node_id", defaulting to -1 when the value is missing or unparsable;
     * the India request includes it only when it is positive.
     */
    private long orgNodeId;

    /**
     * Chooses between the map-based India registration request, which adds birthday and country
     * code, and the positional registerUserByMobile call.
     */
    private boolean isIndia;

    private TextView birthdayView;

    private EditText nicknameInput;

    private ProgressDialog progressDialog;

    /**
     * msgCodeValid, mobileValid and passwordValid are each set by their own watcher and combined
     * with AND to enable the next button.
     */
    private boolean msgCodeValid = false;

    private boolean mobileValid = false;

    private boolean passwordValid = false;

    /**
     * Starts at the current date and keeps the last picked birthday, so reopening the date picker
     * shows the previous choice.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Both the password and its confirmation must reach this length before passwordValid becomes
     * true.
     */
    private final int minPasswordLength = 6;

    /**
     * Page name passed to the onPageStart and onPageEnd analytics events.
     */
    private String pageName = getClass().getSimpleName();

    private boolean isLandscape = false;

    private boolean emailRegisterEnabled = false;

    /**
     * Runs one registration: it takes a snapshot of the inputs, calls UCManager off the UI thread,
     * and returns null on success or the AccountException on failure.
     */
    private class RegisterTask extends AsyncTask<Void, Void, Object> {

        private String mobilePhone;

        private String password;

        private String msgCode;

        private String birthday;

        private String nickName;

        private String regionCode;

        @Override
        protected Object doInBackground(Void... params) {
            return doRegister(params);
        }

        /**
         * Any AccountException is caught and returned rather than thrown, so onPostExecute can
         * tell failure from success by whether the result is null.
         */
        @SafeVarargs
        private final Object doRegister(Void... voids) {
            AccountException error = null;
            try {
                // The India request is built as a map; optional org_name, node_id and country_code
                // keys are added only when they have a value, so an empty orgName or a node id of
                // -1 leaves them out.
                if (isIndia) {
                    Map<String, Object> args = new HashMap<>();
                    args.put("mobile", this.mobilePhone);
                    // Only this path encrypts the password through the UCManager proxy before
                    // sending it; the other path passes the plain text to registerUserByMobile.
                    args.put("password", UCManager.getInstance().getUCManagerProxy().encrypt(this.password));
                    args.put("mobile_code", this.msgCode);
                    if (!TextUtils.isEmpty(orgName)) {
                        args.put("org_name", orgName);
                    }
                    if (orgNodeId > 0) {
                        args.put("node_id", orgNodeId);
                    }
                    if (!TextUtils.isEmpty(regionCode)) {
                        args.put("country_code", regionCode);
                    }
                    Map<String, Object> exinfo = new HashMap<>();
                    // The birthday is sent as the label text shown on screen, which the date
                    // picker fills in as dd/MM/yyyy; if no date was picked, it is whatever the
                    // layout placed there.
                    exinfo.put("dob", birthday);
                    args.put("org_exinfo", exinfo);
                    args.put("nick_name", this.nickName);
                    UCManager.getInstance().registerUserByMobile(args);
                } else {
                    // The positional overload gets the org name, two empty strings, the nickname,
                    // the node id and the region code; the birthday is not sent on this path.
                    UCManager.getInstance().registerUserByMobile(this.mobilePhone, this.password, this.msgCode, orgName, "", "", this.nickName, orgNodeId, this.regionCode);
                }
            } catch (AccountException e) {
                error = e;
            }
            return error;
        }

        /**
         * Runs on the UI thread before doInBackground, so every view read happens here and the
         * background work uses only these copied strings.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.mobilePhone = UcRegisterActivity.this.mobileView.getMobilePhone();
            this.password = UcRegisterActivity.this.passwordInput.getText().toString();
            this.msgCode = UcRegisterActivity.this.msgCodeView.getMsgCode();
            this.birthday = UcRegisterActivity.this.birthdayView.getText().toString();
            this.nickName = UcRegisterActivity.this.nicknameInput.getText().toString();
            regionCode = UcRegisterActivity.this.mobileView.getRegionCode();
            showProgress();
        }

        /**
         * Runs on the UI thread: dismisses the progress dialog, then branches on null (success)
         * versus an AccountException (failure).
         */
        @Override
        protected void onPostExecute(Object result) {
            dismissProgress();

            if (result == null) {
                Log.w("appPerformance", "  UcComponent  uc注册成功事件消息开始 ");
                MapScriptable param = new MapScriptable();
                param.put("mobile", mobilePhone);
                // Announces the registration to the app framework with the mobile number before
                // any local account state changes.
                AppFactory.instance().triggerEvent(UcRegisterActivity.this, "uc_register_success", param);
                Log.w("appPerformance", "  UcComponent  end uc注册成功事件消息同步 ");
                // If the stored uid differs from the user UCManager now reports, local DAO use is
                // turned off with withLocal(false) before the new uid overwrites the stored one.
                if (AccountPreferences.getInstance(UcRegisterActivity.this).getUid() != UCManager.getInstance().getCurrentUserId()) {
                    UCDaoFactory.getInstance().withLocal(false);
                }
                // Stores the account, uid and org name and turns on auto login, so the new user is
                // remembered for later launches.
                AccountPreferences.getInstance(UcRegisterActivity.this).setAccount(mobilePhone);
                AccountPreferences.getInstance(UcRegisterActivity.this).setUid(UCManager.getInstance().getCurrentUserId());
                AccountPreferences.getInstance(UcRegisterActivity.this).setOrgName(orgName);
                AccountPreferences.getInstance(UcRegisterActivity.this).setAutoLogin(true);
                IConfigBean pageConfig = AppFactory.instance().getConfigManager().getPageConfigBean("cmp://com.nd.sdp.uc_component/login");
                boolean isNeedCompleteUserInfo = false;
                if (pageConfig != null) {
                    isNeedCompleteUserInfo = pageConfig.getPropertyBool("open_need_complete_userinfo", false);
                }
                // When the login page config asks for complete user info, request code 1 opens the
                // completion screen, and onActivityResult passes its result on; otherwise this
                // screen returns RESULT_OK once the post-login callback runs.
                if (isNeedCompleteUserInfo) {
                    Intent intent = new Intent(UcRegisterActivity.this, UcCompleteInfoActivity.class);
                    intent.putExtra("complete_info", "register");
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtils.showToastResource(UcRegisterActivity.this, R.string.uc_component_reg_ok, Toast.LENGTH_SHORT);
                    UcComponentUtils.afterLoginWithCallback(UcRegisterActivity.this, new ContextInitializer() {
                        @Override
                        public void initialize(Context context) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
            } else if (result instanceof AccountException) {
                AccountException error = (AccountException) result;
                LogHandler.d("UcRegisterActivity", "registerUser failed, code = " + (error.getCode().toString()));
                LogHandler.d("UcRegisterActivity", "registerUser failed, message = " + error.getErrorMessage());
                // Four error codes get their own toast; any other code falls back to the generic
                // registration failure message.
                if (error.getCode().equals(Code.INVALID_ARGUMENT)) {
                    ToastUtils.showToastResource(UcRegisterActivity.this, R.string.uc_component_invalid_argument, Toast.LENGTH_SHORT);
                } else if (error.getCode().equals(Code.PHONE_HAS_REGISTER)) {
                    ToastUtils.showToastResource(UcRegisterActivity.this, R.string.uc_component_mobile_has_register, Toast.LENGTH_SHORT);
                } else if (error.getCode().equals(Code.SMS_EXPIRED)) {
                    ToastUtils.showToastResource(UcRegisterActivity.this, R.string.uc_component_sms_expired, Toast.LENGTH_SHORT);
                } else if (error.getCode().equals(Code.SMS_INVALID)) {
                    ToastUtils.showToastResource(UcRegisterActivity.this, R.string.uc_component_sms_invalid, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showToastResource(UcRegisterActivity.this, R.string.uc_component_reg_fail, Toast.LENGTH_SHORT);
                }
            }
        }

    }

    /**
     * Requests an SMS code for registration; a failure leaves success false and keeps the
     * exception in error for handleSmsResult.
     */
    private class SendSmsTask extends AsyncTask<Void, Void, Boolean> {

        private String mobilePhone;

        private String regionCode;

        private AccountException error;

        @SafeVarargs
        private final Boolean sendSmsCode(Void... voids) {
            Boolean success = false;
            try {
                // Sends the number, org name and selected region code with SMSOpType.REGISTER; the
                // Boolean result is taken as is.
                success = UCManager.getInstance().sendSMSCodeToUser(mobilePhone, orgName, SMSOpType.REGISTER, regionCode);
            } catch (AccountException e) {
                error = e;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleSmsResult(result);
        }

        /**
         * On failure the error code is mapped to one of eight specific toasts, with a generic send
         * failure as the fallback; on success the code countdown starts and the tip shows the
         * number.
         */
        protected void handleSmsResult(Boolean success) {
            if (!success) {
                LogHandler.d("UcRegisterActivity", "sendSMSCodeToUser failed, code = " + (error.getCode().toString()));
                LogHandler.d("UcRegisterActivity", "sendSMSCodeToUser failed, message = " + error.getErrorMessage());
                if (error.getCode().equals(Code.REQUIRE_ARGUMENT)) {
                    ToastUtils.showToastResource(UcRegisterActivity.this, R.string.uc_component_input_mobile, Toast.LENGTH_SHORT);
                } else if (error.getCode().equals(Code.INVALID_ARGUMENT)) {
                    ToastUtils.showToastResource(UcRegisterActivity.this, R.string.uc_component_invalid_argument, Toast.LENGTH_SHORT);
                } else if (error.getCode().equals(Code.PHONE_NUMBER_FORMAT_INVALID)) {
                    ToastUtils.showToastResource(UcRegisterActivity.this, R.string.uc_component_mobile_incorrect, Toast.LENGTH_SHORT);
                } else if (error.getCode().equals(Code.ORG_NOT_EXIST)) {
                    ToastUtils.showToastResource(UcRegisterActivity.this, R.string.uc_component_org_not_exist, Toast.LENGTH_SHORT);
                } else if (error.getCode().equals(Code.PHONE_HAS_REGISTER)) {
                    ToastUtils.showToastResource(UcRegisterActivity.this, R.string.uc_component_mobile_has_register, Toast.LENGTH_SHORT);
                } else if (error.getCode().equals(Code.USER_NOT_EXIST)) {
                    ToastUtils.showToastResource(UcRegisterActivity.this, R.string.uc_component_user_not_exist, Toast.LENGTH_SHORT);
                } else if (error.getCode().equals(Code.SMS_SEND_FAILURE)) {
                    ToastUtils.showToastResource(UcRegisterActivity.this, R.string.uc_component_sms_send_failure, Toast.LENGTH_SHORT);
                } else if (error.getCode().equals(Code.SMS_TYPE_INVALID)) {
                    ToastUtils.showToastResource(UcRegisterActivity.this, R.string.uc_component_sms_type_invalid, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showToastResource(UcRegisterActivity.this, R.string.uc_component_send_msg_fail, Toast.LENGTH_SHORT);
                }
            } else {
                // These null checks cover a task that finishes after onDestroy has set the views
                // to null.
                if (msgCodeView != null) {
                    msgCodeView.startCountDown();
                }
                if (tipView != null) {
                    // The tip text is followed by a space and the number, and the number's length
                    // is passed with it; for an 11-digit number that is 11, exactly the length of
                    // the appended part.
                    tipView.setText(UcComponentUtils.buildOrangeSuffix(UcRegisterActivity.this, UcRegisterActivity.this.getResources().getString(R.string.uc_component_sms_tip) + " " +  this.mobilePhone, this.mobilePhone.length()));
                    tipView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * The number and region code are read from the view on the UI thread, before the
         * background request runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.mobilePhone = UcRegisterActivity.this.mobileView.getMobilePhone();
            regionCode = UcRegisterActivity.this.mobileView.getRegionCode();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return sendSmsCode(params);
        }

    }

    /**
     * Order matters: loadConfig sets isLandscape, isIndia and emailRegisterEnabled before the
     * orientation is requested and the views are set up, and initViews must fill in the view
     * fields before setupToolbar attaches listeners to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadConfig();
        // Only two outcomes are possible, landscape when the page config sets uc_is_landscape and
        // portrait otherwise, so the final else-if always matches when the first does not.
        int orientation = isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.uc_component_activity_reg);
        setTitle(R.string.uc_component_mobile_register);
        initViews();
        setupToolbar();
        //初始化数据埋点
        UcComponentUtils.initDataAnalytics(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UcComponentUtils.trackAnalyticsEvent(this, "onPageStart",pageName);
        UcComponentUtils.trackAnalyticsEvent(this, "onresume", null);
    }

    /**
     * Closes the progress dialog when the screen is paused, so it is not left showing while the
     * activity is in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        UcComponentUtils.trackAnalyticsEvent(this, "onPageEnd", pageName);
        UcComponentUtils.trackAnalyticsEvent(this, "onpause", null);
        dismissProgress();
    }

    /**
     * Reads component properties for org, node id and India mode, then the login page config; if
     * that page config is missing, landscape and email registration stay false.
     */
    private void loadConfig() {
        ComponentBase ucComponent = AppFactory.instance().getComponent("com.nd.sdp.uc_component");
        orgName = ucComponent.getProperty("org", "");
        // For example, "1024" gives 1024, while "" or "abc" gives the default -1.
        orgNodeId = StringUtils.parseStringToLong(ucComponent.getComponentConfigBean().getProperty("org_node_id", ""), -1L);
        isIndia = ucComponent.getPropertyBool("is_india", false);
        IConfigBean pageConfig = AppFactory.instance().getConfigManager().getPageConfigBean("cmp://com.nd.sdp.uc_component/login");
        if (pageConfig != null) {
            isLandscape = pageConfig.getPropertyBool("uc_is_landscape", false);
            emailRegisterEnabled = pageConfig.getPropertyBool("open_register_account_by_email", false);
        }
    }

    private void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        msgCodeView = (InputMsgCodeView) findViewById(R.id.input_msg_code);
        mobileView = (InputMobileView) findViewById(R.id.input_mobile);
        nextButton = (Button) findViewById(R.id.btn_next);
        passwordInput = (EditText) findViewById(R.id.et_input_pw);
        checkPasswordInput = (EditText) findViewById(R.id.et_check_pw);
        tipView = (TextView) findViewById(R.id.tv_tip);

        // 密码框使用默认字体
        passwordInput.setTypeface(Typeface.DEFAULT);
        checkPasswordInput.setTypeface(Typeface.DEFAULT);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);

        nicknameInput = (EditText) findViewById(R.id.et_nickname);

        View ox = findViewById(R.id.vw_reg_ox);
        // The vw_reg_ox view is shown only in India mode.
        ox.setVisibility(isIndia ? View.VISIBLE : View.GONE);

        View emailRegisterText = findViewById(R.id.tv_email_register);
        // When email registration is off the link uses INVISIBLE, not GONE, so it keeps its space
        // in the layout.
        emailRegisterText.setVisibility(emailRegisterEnabled ? View.VISIBLE : View.INVISIBLE);
        emailRegisterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening email registration finishes this screen, so back navigation does not
                // return to the mobile form.
                Intent intent = new Intent(UcRegisterActivity.this, UcEmailRegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Connects the watchers, the region picker, SMS resend, submit and the birthday picker; it
     * needs the view fields that initViews has already filled in.
     */
    protected void setupToolbar() {
        mobileView.setTextWatcher(mobileWatcher);
        // The region starts as the device's local calling code with the display country name of
        // the default locale, until the user picks another.
        mobileView.setRegion(CountryCode.getLocalCallingCode(), Locale.getDefault().getDisplayCountry());
        mobileView.setRegionCodeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UcRegisterActivity.this, UcChooseRegionCodeActivity.class);
                // Request code 2 marks the region chooser, whose result is handled in
                // onActivityResult.
                startActivityForResult(intent, 2);
            }
        });
        msgCodeView.setTextWatcher(msgCodeWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
        checkPasswordInput.addTextChangedListener(passwordWatcher);

        msgCodeView.setResendListener(new InputMsgCodeView.ResendListener() {
            @Override
            public void onResend() {
                // Resend checks the network and a non-empty number first; each request that passes
                // starts a new SendSmsTask.
                if (!UcComponentUtils.isNetworkAvailable(UcRegisterActivity.this)) {
                    ToastUtils.showToastResource(UcRegisterActivity.this, R.string.uc_component_network_error, Toast.LENGTH_SHORT);
                    return ;
                }
                if (TextUtils.isEmpty(mobileView.getMobilePhone())) {
                    ToastUtils.showToastResource(UcRegisterActivity.this, R.string.uc_component_input_mobile, Toast.LENGTH_SHORT);
                    return ;
                }

                SendSmsTask sendSmsTask = new SendSmsTask();
                sendSmsTask.execute();
            }
        });

        // Submit checks run in this order: hide the keyboard, confirm the two passwords match
        // exactly (untrimmed), check password rules from config, check the network, then start
        // registration.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (inputMethodManager != null && UcRegisterActivity.this.getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(UcRegisterActivity.this.getCurrentFocus().getWindowToken(), 0);
                }

                // 两次密码相同
                if (!passwordInput.getText().toString().equals(checkPasswordInput.getText().toString())) {
                    ToastUtils.showToastResource(UcRegisterActivity.this, R.string.uc_component_pw_not_match, Toast.LENGTH_SHORT);
                    return ;
                }

                // 密码检查
                int notice = PasswordUtils.checkPasswordWithConfig(passwordInput.getText().toString().trim());
                if (notice > 0) {
                    ToastUtils.showToastResource(UcRegisterActivity.this, notice, Toast.LENGTH_SHORT);
                    return ;
                }
                //判断网络
                if (!UcComponentUtils.isNetworkAvailable(UcRegisterActivity.this)) {
                    ToastUtils.showToastResource(UcRegisterActivity.this, R.string.uc_component_network_error, Toast.LENGTH_SHORT);
                    return ;
                }
                // A new task starts only if none exists or the last one is no longer RUNNING, so
                // repeated taps during a request do not send a second registration.
                if (registerTask == null || registerTask.getStatus() != AsyncTask.Status.RUNNING) {
                    registerTask = new RegisterTask();
                    registerTask.execute();
                }

            }
        });

        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(v.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Calendar months start at zero; picking 5 March 1990 gives monthOfYear 2
                        // and the label "05/03/1990".
                        calendar.set(year, monthOfYear, dayOfMonth);
                        birthdayView.setText(DateUtil.getDateFormatString(calendar.getTimeInMillis(), "dd/MM/yyyy"));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * The code counts as valid at four or more characters, for example "123" is invalid and "1234"
     * is valid; no other checks are made on its content.
     */
    private TextWatcher msgCodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() >= 4) {
                msgCodeValid = true;
            } else {
                msgCodeValid = false;
            }

            if (nextButton != null) {
                // By De Morgan's law this negated OR equals passwordValid && msgCodeValid &&
                // mobileValid, the same test the mobile watcher writes directly.
                nextButton.setEnabled(!(!passwordValid || !msgCodeValid || !mobileValid));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    private TextWatcher mobileWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Validity comes from the mobile view itself, which knows the selected region;
            // onActivityResult repeats this check when the region changes.
            mobileValid = mobileView.isMobileValid();

            if (nextButton != null) {
                nextButton.setEnabled((passwordValid && msgCodeValid && mobileValid));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * One watcher serves both password fields, so each change rechecks both values together.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // 得到密码框和确认密码框的内容
            String password = passwordInput.getText().toString();
            String checkPassword = checkPasswordInput.getText().toString();

            // When UcComponentUtils.isAccountValid accepts the last character typed in the
            // password field, that character is removed. setText fires this watcher again on the
            // shortened text, so the check repeats until the last character is not accepted.
            if (!TextUtils.isEmpty(password) && UcComponentUtils.isAccountValid(password.substring(password.length() - 1, password.length()))) {
                // 判断是否已经有一个字符
                if (password.length() > 1) {
                    // 如果有一个或者多个，则把最后输入的值从字符串中截取掉
                    passwordInput.setText(password.substring(0, password.length() - 1));
                    // The cursor is moved to the end of the shortened text, as it stands after
                    // any further trimming.
                    passwordInput.setSelection(passwordInput.getText().length());
                } else {
                    // 如果只有一个字符， 则直接不显示
                    passwordInput.setText("");
                }
            } else if (!TextUtils.isEmpty(checkPassword) && UcComponentUtils.isAccountValid(checkPassword.substring(checkPassword.length() - 1, checkPassword.length()))) {
                if (checkPassword.length() > 1) {
                    checkPasswordInput.setText(checkPassword.substring(0,
                            checkPassword.length() - 1));
                    checkPasswordInput.setSelection(checkPasswordInput.getText().length());
                } else {
                    // 直接清空
                    checkPasswordInput.setText("");
                }
            } else {
                // 输入正确的
                if (password.length() >= minPasswordLength && checkPassword.length() >= minPasswordLength) {
                    passwordValid = true;
                } else {
                    passwordValid = false;
                }

                if (nextButton != null) {
                    nextButton.setEnabled(!(!passwordValid || !msgCodeValid || !mobileValid));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * Safe to call before any dialog exists; the same dialog is reused by showProgress.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is created once with the loading message and shown again on each later
     * registration.
     */
    private void showProgress() {
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.uc_component_loading));
        }
        progressDialog.show();
    }

    /**
     * Hides the keyboard and clears references inside a try block, so an exception there is
     * printed and super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try {
            if (inputMethodManager != null && UcRegisterActivity.this.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(UcRegisterActivity.this.getCurrentFocus().getWindowToken(), 0);
            }

            msgCodeView = null;
            mobileView = null;
            nextButton = null;

            tipView = null;
            inputMethodManager = null;
            registerTask = null;
            passwordInput = null;
            checkPasswordInput = null;
            orgName = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the info-completion screen: OK and CANCELED are passed to this screen's
        // caller, and this screen finishes for any result code.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            } else if (resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
            }
            finish();
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null) {
                // The chooser returns an int calling code and a display name; a missing code reads
                // as 0 and is rejected by the code > 0 check, as is an empty name.
                int code = data.getIntExtra("RegionCode", 0);
                String name = data.getStringExtra("RegionDisplayName");
                if (code > 0 && !TextUtils.isEmpty(name)) {
                    mobileView.setRegion(CountryCode.formatCallingCode(code), name);
                    // Changing the region can change whether the same number is valid, so
                    // mobileValid and the next button are updated here without waiting for a text
                    // change.
                    mobileValid = mobileView.isMobileValid();
                    if (nextButton != null) {
                        nextButton.setEnabled(!(!passwordValid || !msgCodeValid || !mobileValid));
                    }
                }
            }
        }
    }

}
