/*
 * Lets the signed-in user replace the mobile number bound to their account. onCreate reads
 * component config for orientation and the password-eye switch, builds the views, and loads the
 * user's info in the background to decide whether a password must also be entered. Text watchers
 * and the region-picker result set the flags codeValid, regionValid and passwordValid, which
 * updateSubmitEnabled combines to enable the next button. Resend runs SendSmsTask to request a
 * code, and next runs UpdateMobileTask to submit the number, code, region and password. Both tasks
 * read the inputs in onPreExecute on the UI thread, report failures as toasts, and the update
 * finishes the activity on success.
 */
package com.nd.sdp.uc.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;

import java.util.Locale;

public class UcUpdateMobileActivity extends UcBaseActivity {

    private static final String TAG = "UcUpdateMobileActivity";

    /**
     * Toggled by the eye icon; starts false, so the password is masked at first.
     */
    private boolean showPassword = false;
    private boolean passwordSwitchEnabled = false;
    private InputMobileView mobileView;
    private InputMsgCodeView msgCodeView;
    private TextView tipView;
    private Button nextButton;
    private InputMethodManager inputMethodManager;
    private ProgressDialog progressDialog;
    private UpdateMobileTask updateTask;
    private String orgCode;

    /**
     * Validation flags written by the watchers and the region result and read only by
     * updateSubmitEnabled; passwordRequired is set only once user info has loaded, so until then
     * the password does not gate the button.
     */
    private boolean codeValid = false;
    private boolean regionValid = false;
    private boolean passwordRequired = false;
    private boolean passwordValid = false;
    private View passwordLayout;
    private EditText passwordEdit;
    private ImageView deletePswView;
    private ImageView showPswView;
    /**
     * Page name sent with the onPageStart and onPageEnd analytics events.
     */
    private String pageName = this.getClass().getSimpleName();
    private boolean landscape = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Must run before the orientation request, because landscape comes from config, and before
        // initViews, which reads passwordSwitchEnabled.
        loadConfig();
        int screenOrientation = landscape ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Logger.d(TAG, "screenOrientation=" + screenOrientation);
        if (screenOrientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // 设置为横屏
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // 设置为竖屏
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        // finish() only schedules the close, so the rest of onCreate still runs; loadUserInfo
        // checks for a current user again for that reason.
        if (UCManager.getInstance().getCurrentUser() == null) {
            finish();
        }

        setContentView(R.layout.uc_component_activity_update_mobile);
        setTitle(R.string.uc_component_mobile_phone);
        initViews();
        setupToolbar();

        //配置数据统计
        UcComponentUtils.initDataAnalytics(this);
        loadUserInfo();

    }

    @Override
    public void onResume() {
        super.onResume();
        UcComponentUtils.trackAnalyticsEvent(this, "onPageStart", pageName);
        UcComponentUtils.trackAnalyticsEvent(this, "onresume", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        UcComponentUtils.trackAnalyticsEvent(this, "onPageEnd", pageName);
        UcComponentUtils.trackAnalyticsEvent(this, "onpause", null);
        // Hides the loading dialog from loadUserInfo whenever the page leaves the foreground.
        dismissProgress();
    }

    private void loadConfig() {
        // Organisation code from the component's "org" property, empty when absent; it is passed
        // to the SMS request.
        orgCode = AppFactory.instance().getComponent("com.nd.sdp.uc_component").getProperty("org", "");
        loadSettings();
    }

    private void loadSettings() {
        // Both flags default to false when the login page config does not set them.
        landscape = UcComponentUtils.getLoginPageConfigBean().getPropertyBool("uc_is_landscape", false);
        passwordSwitchEnabled = UcComponentUtils.getLoginPageConfigBean().getPropertyBool("show_password_switch", false);
    }

    private void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        msgCodeView = (InputMsgCodeView) findViewById(R.id.input_msg_code);
        mobileView = (InputMobileView) findViewById(R.id.input_mobile);
        nextButton = (Button) findViewById(R.id.btn_next);
        tipView = (TextView) findViewById(R.id.tv_tip);

        passwordLayout = findViewById(R.id.vw_password);
        passwordEdit = (EditText) findViewById(R.id.etPsw);
        deletePswView = (ImageView) findViewById(R.id.delete_psw);
        showPswView = (ImageView) findViewById(R.id.iv_show_password);
        // The eye icon appears only when config enables it; the call below applies the initial
        // masked state.
        showPswView.setVisibility(passwordSwitchEnabled ? View.VISIBLE : View.GONE);
        setPasswordVisible(showPassword);
        showPswView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showPassword = !showPassword;
                setPasswordVisible(showPassword);
            }
        });
        passwordEdit.setCompoundDrawables(null, null, null, null);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                    final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                    final int count) {
                // The clear icon shows only while the field has text; INVISIBLE keeps its space in
                // the layout.
                if (TextUtils.isEmpty(s)) {
                    deletePswView.setVisibility(View.INVISIBLE);
                } else {
                    deletePswView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Only a length gate for the button: "abc12" (5 chars) leaves it false and
                // "abc123" sets it true; the full rule check runs on submit through PasswordUtils.
                passwordValid = s.toString().length() >= 6;
                updateSubmitEnabled();
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // Shows the clear icon only when the field has just gained focus and holds text;
                // losing focus always hides it.
                if (v == passwordEdit && hasFocus && !TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    deletePswView.setVisibility(View.VISIBLE);
                } else {
                    deletePswView.setVisibility(View.INVISIBLE);
                }
            }
        });
        deletePswView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Clearing the text fires the watcher above, which hides this icon and sets
                // passwordValid back to false.
                passwordEdit.setText("");
            }
        });
        deletePswView.setVisibility(View.INVISIBLE);
    }

    /**
     * Switches the password field between plain and masked text, marking the eye icon selected
     * while the text is plain.
     */
    private void setPasswordVisible(boolean visible) {
        showPswView.setSelected(visible);

        // The selection is saved here and restored after the transformation change so the caret
        // stays where the user left it.
        final int selectionStart = passwordEdit.getSelectionStart();
        final int selectionEnd = passwordEdit.getSelectionEnd();

        // A null transformation shows plain text; a PasswordTransformationMethod masks it.
        passwordEdit.setTransformationMethod(visible ? null : new PasswordTransformationMethod());

        passwordEdit.setSelection(selectionStart, selectionEnd);
    }

    /**
     * Wires the mobile, region, SMS-code and submit controls; the default region comes from the
     * local calling code and the device locale's display country.
     */
    protected void setupToolbar() {
        mobileView.setTextWatcher(mobileWatcher);
        mobileView.setRegion(CountryCode.getLocalCallingCode(), Locale.getDefault().getDisplayCountry());
        mobileView.setRegionCodeOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(UcUpdateMobileActivity.this, UcChooseRegionCodeActivity.class);
                // Request code 2 is the only one onActivityResult handles.
                startActivityForResult(intent, 2);
            }
        });

        msgCodeView.setTextWatcher(codeWatcher);
        msgCodeView.setResendListener(new InputMsgCodeView.ResendListener() {

            @Override
            public void onResend() {
                // Resend needs a network and a non-empty number before sending; format problems
                // are reported by the server and mapped in showSendResult.
                if (!UcComponentUtils.isNetworkAvailable(UcUpdateMobileActivity.this)) {
                    ToastUtils.showToastResource(UcUpdateMobileActivity.this, R.string.uc_component_network_error, Toast.LENGTH_SHORT);
                    return;
                }

                // check mobile
                if (TextUtils.isEmpty(mobileView.getMobilePhone())) {
                    ToastUtils.showToastResource(UcUpdateMobileActivity.this, R.string.uc_component_input_mobile, Toast.LENGTH_SHORT);
                    return;
                } else {
                    new SendSmsTask().execute();
                }
            }

        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onClick(final View view) {
                // Hides the soft keyboard before any toast or request.
                if (inputMethodManager != null && getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                // Only users who must set a password are checked against the configured rules; a
                // positive result is a string resource for the toast, and zero or less passes.
                if (passwordRequired) {
                    String password = passwordEdit.getText().toString().trim();
                    int errorRes = PasswordUtils.checkPasswordWithConfig(password);
                    if (errorRes > 0) {
                        ToastUtils.showToastResource(UcUpdateMobileActivity.this, errorRes, Toast.LENGTH_SHORT);
                        return;
                    }
                }

                if (!UcComponentUtils.isNetworkAvailable(UcUpdateMobileActivity.this)) {
                    ToastUtils.showToastResource(UcUpdateMobileActivity.this, R.string.uc_component_network_error, Toast.LENGTH_SHORT);
                    return;
                }
                // Starts a new task only if none is running, so repeated taps send one request; a
                // finished task is replaced because an AsyncTask can execute only once.
                if (updateTask == null || updateTask.getStatus() != AsyncTask.Status.RUNNING) {
                    updateTask = new UpdateMobileTask();
                    updateTask.execute();
                }
            }

        });
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.uc_component_loading));
        }
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard and drops view references; any exception is only printed so that
        // super.onDestroy still runs. showSendResult null-checks msgCodeView and tipView because
        // of these resets.
        try {
            if (inputMethodManager != null && getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            msgCodeView = null;
            mobileView = null;
            nextButton = null;
            tipView = null;
            inputMethodManager = null;
            updateTask = null;
            orgCode = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // Applies a picked region only when the code is above 0 (the extra defaults to 0)
                // and the name is non-empty; for example code 86 with a name is formatted by
                // CountryCode and shown, then regionValid is recomputed because number validity
                // depends on the region.
                if (resultCode == RESULT_OK && data != null) {
                    int regionCode = data.getIntExtra("RegionCode", 0);
                    String regionName = data.getStringExtra("RegionDisplayName");

                    if (regionCode > 0 && !TextUtils.isEmpty(regionName)) {
                        mobileView.setRegion(CountryCode.formatCallingCode(regionCode), regionName);
                        regionValid = mobileView.isMobileValid();
                        updateSubmitEnabled();
                    }
                }
                break;
            default:
                // Other request codes are ignored.
                return;
        }
    }

    /**
     * Fetches fresh user info (getUserInfo(true)) on the network executor behind the progress
     * dialog; the result is a User, an AccountException, or null if no user is signed in.
     */
    private void loadUserInfo() {
        if (UCManager.getInstance().getCurrentUser() != null) {
            new AsyncTask<Void, Void, Object>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showProgress();
                }

                @Override
                protected Object doInBackground(Void... params) {
                    Object result = null;
                    try {
                        if (UCManager.getInstance().getCurrentUser() != null) {
                            result = UCManager.getInstance().getCurrentUser().getUserInfo(true);
                        }
                    } catch (AccountException e) {
                        result = e;
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(final Object result) {
                    dismissProgress();
                    if (result != null) {
                        if (result instanceof User) {
                            User user = (User) result;
                            // A password is required when the account has no bound mobile
                            // (isbindMobile 0) and a non-empty source platform; then the field is
                            // shown and the button also needs passwordValid.
                            passwordRequired = user.getIsbindMobile() == 0
                                    && !TextUtils.isEmpty(user.getSourcePlat());
                            passwordLayout.setVisibility(passwordRequired ? View.VISIBLE : View.GONE);
                        } else if (result instanceof AccountException) {
                            // Any account error is reported as a network error; a null result
                            // shows nothing.
                            ToastUtils.showToastResource(UcUpdateMobileActivity.this, R.string.uc_component_network_error, Toast.LENGTH_SHORT);
                        }
                    }
                    super.onPostExecute(result);
                }

            }.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());
        }
    }

    private void updateSubmitEnabled() {
        if (nextButton != null) {
            // For example, with codeValid and regionValid true and passwordRequired false, the
            // button is enabled whatever passwordValid holds.
            nextButton.setEnabled(codeValid && regionValid && (!passwordRequired || passwordValid));
        }
    }

    /**
     * Requests an SMS code for the UPDATEMOBILE operation; the number and region are captured on
     * the UI thread before the background call.
     */
    private class SendSmsTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Set on the background thread when the request throws and read in onPostExecute on the UI
         * thread.
         */
        AccountException error;
        private String mobilePhone;
        private String regionCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mobilePhone = mobileView.getMobilePhone();
            regionCode = mobileView.getRegionCode();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // A false result with no exception leaves error null, which showSendResult reports
            // with the generic failure message.
            Boolean result = false;
            try {
                result = UCManager.getInstance().sendSMSCodeToUser(mobilePhone, orgCode, SMSOpType.UPDATEMOBILE, regionCode);
            } catch (AccountException e) {
                result = false;
                error = e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            showSendResult(result);
        }

        protected void showSendResult(final Boolean success) {
            // handle send result
            if (!success) {
                if (error == null) {
                    ToastUtils.showToastResource(UcUpdateMobileActivity.this, R.string.uc_component_send_msg_fail, Toast.LENGTH_SHORT);
                    return;
                }
                LogHandler.d(TAG, "sendSMSCodeToUser failed, code = " + error.getCode().toString());
                LogHandler.d(TAG, "sendSMSCodeToUser failed, message = " + error.getErrorMessage());

                // Maps known error codes to specific messages; any other code gets the generic
                // send failure message.
                if (error.getCode().equals(Code.REQUIRE_ARGUMENT)) {
                    ToastUtils.showToastResource(UcUpdateMobileActivity.this, R.string.uc_component_input_mobile, Toast.LENGTH_SHORT);
                } else if (error.getCode().equals(Code.INVALID_ARGUMENT)) {
                    ToastUtils.showToastResource(UcUpdateMobileActivity.this, R.string.uc_component_invalid_argument, Toast.LENGTH_SHORT);
                } else if (error.getCode().equals(Code.PHONE_NUMBER_FORMAT_INVALID)) {
                    ToastUtils.showToastResource(UcUpdateMobileActivity.this, R.string.uc_component_mobile_incorrect, Toast.LENGTH_SHORT);
                } else if (error.getCode().equals(Code.ORG_NOT_EXIST)) {
                    ToastUtils.showToastResource(UcUpdateMobileActivity.this, R.string.uc_component_org_not_exist, Toast.LENGTH_SHORT);
                } else if (error.getCode().equals(Code.PHONE_HAS_REGISTER)) {
                    ToastUtils.showToastResource(UcUpdateMobileActivity.this, R.string.uc_component_mobile_has_register, Toast.LENGTH_SHORT);
                } else if (error.getCode().equals(Code.USER_NOT_EXIST)) {
                    ToastUtils.showToastResource(UcUpdateMobileActivity.this, R.string.uc_component_user_not_exist, Toast.LENGTH_SHORT);
                } else if (error.getCode().equals(Code.SMS_SEND_FAILURE)) {
                    ToastUtils.showToastResource(UcUpdateMobileActivity.this, R.string.uc_component_sms_send_failure, Toast.LENGTH_SHORT);
                } else if (error.getCode().equals(Code.SMS_TYPE_INVALID)) {
                    ToastUtils.showToastResource(UcUpdateMobileActivity.this, R.string.uc_component_sms_type_invalid, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showToastResource(UcUpdateMobileActivity.this, R.string.uc_component_send_msg_fail, Toast.LENGTH_SHORT);
                }
            } else {
                // On success, starts the resend countdown and shows the tip with the number at its
                // end; the number's length is passed so only that suffix is highlighted, e.g. an
                // 11-digit number highlights the last 11 characters.
                if (msgCodeView != null) {
                    msgCodeView.startCountDown();
                }
                if (tipView != null) {
                    tipView.setText(UcComponentUtils.buildOrangeSuffix(UcUpdateMobileActivity.this, getResources().getString(R.string.uc_component_sms_tip) + " " + mobilePhone, mobilePhone.length()));
                    tipView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Submits the new number with the SMS code, region and trimmed password; the password is read
     * even when not required and is passed as typed.
     */
    private class UpdateMobileTask extends AsyncTask<Void, Void, Void> {
        AccountException error;
        private String mobilePhone;
        private String msgCode;
        private String regionCode;
        private String password;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mobilePhone = mobileView.getMobilePhone();
            msgCode = msgCodeView.getMsgCode();
            regionCode = mobileView.getRegionCode();
            password = passwordEdit.getText().toString().trim();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // With no current user the call is skipped and error stays null, so onPostExecute
                // takes the success branch.
                if (UCManager.getInstance().getCurrentUser() != null) {
                    UCManager.getInstance().getCurrentUser().updateMobile(mobilePhone, msgCode, regionCode, password);
                }
            } catch (AccountException e) {
                error = e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            showUpdateResult(result);
        }

        protected void showUpdateResult(final Void result) {
            // handle update result
            if (error != null) {
                LogHandler.d(TAG, "UpdateMobile failed, code = " + error.getCode().toString());
                LogHandler.d(TAG, "UpdateMobile failed, message = " + error.getErrorMessage());

                // Any code other than the two SMS codes and PHONE_HAS_REGISTER is shown with the
                // SMS expired message.
                if (error.getCode().equals(Code.PHONE_HAS_REGISTER)) {
                    ToastUtils.showToastResource(UcUpdateMobileActivity.this, R.string.uc_component_mobile_has_register, Toast.LENGTH_SHORT);
                } else if (error.getCode().equals(Code.SMS_EXPIRED)) {
                    ToastUtils.showToastResource(UcUpdateMobileActivity.this, R.string.uc_component_sms_expired, Toast.LENGTH_SHORT);
                } else if (error.getCode().equals(Code.SMS_INVALID)) {
                    ToastUtils.showToastResource(UcUpdateMobileActivity.this, R.string.uc_component_sms_invalid, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showToastResource(UcUpdateMobileActivity.this, R.string.uc_component_sms_expired, Toast.LENGTH_SHORT);
                }
            } else {
                // Success shows a toast and closes the page.
                ToastUtils.showToastResource(UcUpdateMobileActivity.this, R.string.uc_component_mobile_phone_success, Toast.LENGTH_SHORT);
                finish();
            }
        }
    }

    /**
     * Treats the SMS code as complete at four or more characters: "123" leaves codeValid false and
     * "1234" sets it true.
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            codeValid = s.length() >= 4;
            updateSubmitEnabled();
        }

        @Override
        public void afterTextChanged(final Editable s) {

        }
    };

    /**
     * Number validity is left to mobileView.isMobileValid, which the region result also
     * recomputes.
     */
    private TextWatcher mobileWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count,
                final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before,
                final int count) {
            regionValid = mobileView.isMobileValid();
            updateSubmitEnabled();
        }

        @Override
        public void afterTextChanged(final Editable s) {
        }
    };
}
