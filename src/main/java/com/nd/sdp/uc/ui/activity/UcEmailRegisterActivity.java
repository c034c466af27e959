/*
 * Registers a new account from an email address and password. onCreate loads the organisation
 * settings of the "com.nd.sdp.uc_component" component and two flags from the login page config,
 * sets the orientation, inflates the layout and binds the views. Text and focus listeners keep the
 * clear icons, the password strength bar and the Next button's enabled state in step with the two
 * fields; Next is enabled only for a valid email and a password of at least six characters. On
 * Next, the password is checked against the configured rules, then a background task on the
 * network executor opens a register session and calls registerUserByEmail. Success shows a toast
 * and finishes; failure shows a message mapped from the ResourceException.
 */
package com.nd.sdp.uc.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.ui.ToastUtils;
import com.nd.sdp.uc.ui.view.EmailAutoCompleteTextView;
import com.nd.sdp.uc.util.PasswordUtils;
import com.nd.sdp.uc.util.ResourceUtils;
import com.nd.sdp.uc.util.UcComponentUtils;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.accountclient.proxy.UCSessionType;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.Arrays;
import java.util.Map;

/**
 * 此界面用于用户输入注册邮箱信息，完成邮箱用户的注册。
 * <p/>
 */
public class UcEmailRegisterActivity extends UcBaseActivity {
    private EmailAutoCompleteTextView mAccount;
    private ImageView mDeleteAccount;
    private Button mBtNext;
    private TextView mTvRegister;
    private EditText mEtPassword;
    private ImageView mDeletePassword;
    private ImageView mShowPassword;
    private ProgressDialog mprogress;
    private InputMethodManager mInputMethodManager;
    /**
     * Starts false, so the password is masked; each tap on the eye icon flips it.
     */
    private boolean isPasswordShowing = false;
    /**
     * Read from the login page config; it only decides whether the eye icon is shown.
     */
    private boolean showPasswordSwitch = false;
    /**
     * org is passed to registration when it is not empty; otherwise vOrg is used.
     */
    private String org = "";
    private String vOrg = "";
    /**
     * Stays 0 when the component is absent; it becomes -1 when the "org_node_id" property is empty
     * or cannot be parsed as a long.
     */
    private long orgNodeId;
    private View mVwPasswordStrength;
    private TextView mEdtPasswordLow;
    private TextView mEdtPasswordMiddle;
    private TextView mEdtPasswordStrong;
    private String logTag = getClass().getSimpleName();
    private boolean landscape = false;//是否为横屏显示,默认为竖屏

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i("UcEmailRegisterActivity", "UcEmailRegisterActivity-------------------onCreate------------------------");
        // setupToolbar must run first: it sets landscape, used just below, and showPasswordSwitch,
        // which bindViews reads.
        setupToolbar();
        int ori = landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Logger.d("UcEmailRegisterActivity", "screenOrientation=" + ori);
        if (ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_component_activity_email_register);
        setTitle(R.string.uc_component_email_register);
        // These two warnings bracket layout inflation and view binding for performance timing.
        Log.w("appPerformance", "  end UcEmailRegisterActivity  setContentView ");
        bindViews();
        Log.w("appPerformance", "  end UcEmailRegisterActivity  onCreate ");
    }

    @Override
    public void onPause() {
        super.onPause();
        UcComponentUtils.trackAnalyticsEvent(this,
                "onPageEnd", logTag);
        UcComponentUtils.trackAnalyticsEvent(this,
                "onpause", null);
    }

    @Override
    protected void onDestroy() {
        // Clearing mBtNext makes any later updateNextButtonState call return early.
        try {
            mBtNext = null;
            mprogress = null;
            org = null;
            mInputMethodManager = null;
        } catch (Exception e) {
            Logger.w("UcEmailRegisterActivity", "onDestroy:" + Log.getStackTraceString(e));
        }
        super.onDestroy();
    }

    /**
     * Reads org and vOrg (both defaulting to "") and orgNodeId from the component, then the two
     * display flags from the login page config.
     */
    private void setupToolbar() {
        ComponentBase ucComponent = AppFactory.instance().getComponent(
                "com.nd.sdp.uc_component");
        if (ucComponent != null) {
            org = ucComponent.getComponentConfigBean().getProperty("org",
                    "");
            vOrg = ucComponent.getProperty("v_org",
                    "");
            orgNodeId = StringUtils.parseStringToLong(
                    ucComponent.getComponentConfigBean().getProperty("org_node_id", ""), -1L);
        } else {
            Logger.e("UcEmailRegisterActivity", "AppFactory.instance().getComponent(\"com.nd.sdp.uc_component\")为空");
        }

        Map<String, Object> config = UcComponentUtils.getLoginPageConfig();
        // Both flags are read by casting the config values to Boolean.
        landscape = (Boolean) config.get("uc_is_landscape");
        showPasswordSwitch = (Boolean) config.get("show_password_switch");
    }

    /**
     * 绑定對應界面元件
     */
    private void bindViews() {
        mAccount = (EmailAutoCompleteTextView) findViewById(R.id.login_account);
        mDeleteAccount = (ImageView) this.findViewById(R.id.delete_account);
        mTvRegister = (TextView) findViewById(R.id.tv_register);
        mBtNext = (Button) this.findViewById(R.id.btn_next);
        // nextClickListener is a field initialised when the activity is constructed, so it is
        // already set when this line runs in onCreate.
        mBtNext.setOnClickListener(nextClickListener);
        /*set the font default by Android system*/
        mAccount.setTypeface(Typeface.DEFAULT);

        //set mailbox suffixes to help user to select the right mailbox domain
        String emailSuffixes = MapHelper.getStringValueByKey(UcComponentUtils.getLoginPageConfig(), "email_suffix_list","");
        // The config value is a comma-separated list, so "a.com,b.com" gives two suffixes. Without
        // the key, setEmailSuffixList is never called.
        if(!TextUtils.isEmpty(emailSuffixes)) {
            mAccount.setEmailSuffixList(Arrays.asList(emailSuffixes.split(",")));
        }

        mTvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UcEmailRegisterActivity.this, UcRegisterActivity.class);
                // finish() runs right after the start, so this screen is closed and the user moves
                // to the other registration screen instead of stacking on top of it.
                startActivityForResult(intent, 1);
                finish();
            }
        });
        mVwPasswordStrength = findViewById(R.id.vw_password_strength);
        mEdtPasswordLow = (TextView) findViewById(R.id.edt_password_low);
        mEdtPasswordMiddle = (TextView) findViewById(R.id.edt_password_middle);
        mEdtPasswordStrong = (TextView) findViewById(R.id.edt_password_strong);

        mEtPassword = (EditText) this.findViewById(R.id.etPsw);
        mDeletePassword = (ImageView) this.findViewById(R.id.delete_psw);
        mShowPassword = (ImageView) this.findViewById(R.id.iv_show_password);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The icon is hidden unless show_password_switch is set, and the masked state is applied
        // once before any toggle.
        mShowPassword.setVisibility(showPasswordSwitch ? View.VISIBLE : View.GONE);
        updatePasswordVisibility(isPasswordShowing);
        mShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPasswordShowing = !isPasswordShowing;
                updatePasswordVisibility(isPasswordShowing);
            }
        });

        setupListeners();

    }

    /**
     * 切换密码的明文/密文显示
     */
    private void updatePasswordVisibility(boolean isPasswordShowing) {
        mShowPassword.setSelected(isPasswordShowing);
        // The selection is saved and then restored so switching between masked and plain text
        // leaves the cursor where it was.
        int selectionStart = mEtPassword.getSelectionStart();
        int selectionEnd = mEtPassword.getSelectionEnd();
        if (isPasswordShowing) {
            mEtPassword.setTransformationMethod(null);
        } else {
            mEtPassword.setTransformationMethod(new PasswordTransformationMethod());
        }
        mEtPassword.setSelection(selectionStart, selectionEnd);
    }

    /**
     * 安装监听器
     */
    private void setupListeners() {
        //邮箱地址输入
        if (!TextUtils.isEmpty(mAccount.getText().toString())
                && mAccount.isFocused()) {
            // Sets the starting visibility of the clear icon; the watcher and focus listener below
            // keep it updated afterwards.
            mDeleteAccount.setVisibility(View.VISIBLE);
        } else {
            mDeleteAccount.setVisibility(View.INVISIBLE);
        }
        // onTextChanged shows the clear icon only when there is text, and afterTextChanged checks
        // the Next button again after every edit.
        mAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (TextUtils.isEmpty(s)) {
                    mDeleteAccount.setVisibility(View.INVISIBLE);
                } else {
                    mDeleteAccount.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        });
        mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon is hidden whenever the field loses focus, even if it still has
                // text.
                if (v == mAccount && hasFocus && !TextUtils.isEmpty(mAccount.getText().toString())) {
                    mDeleteAccount.setVisibility(View.VISIBLE);
                } else {
                    mDeleteAccount.setVisibility(View.INVISIBLE);
                }
            }
        });
        mDeleteAccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text goes through the watcher, which hides the icon and disables
                // Next.
                mAccount.setText("");
            }
        });
        // 密码输入
        if (!TextUtils.isEmpty(mEtPassword.getText().toString()) && mEtPassword.isFocused()) {
            mDeletePassword.setVisibility(View.VISIBLE);
        } else {
            mDeletePassword.setVisibility(View.INVISIBLE);
        }
        mEtPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (TextUtils.isEmpty(s)) {
                    mDeletePassword.setVisibility(View.INVISIBLE);
                } else {
                    mDeletePassword.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The strength bar is updated before the button state; both read the same text.
                updateStrengthIndicator(s);
                updateNextButtonState();
            }
        });
        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == mEtPassword && hasFocus && !TextUtils.isEmpty(mEtPassword.getText().toString())) {
                    mDeletePassword.setVisibility(View.VISIBLE);
                } else {
                    mDeletePassword.setVisibility(View.INVISIBLE);
                }
            }
        });
        mDeletePassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEtPassword.setText("");
            }
        });
    }

    /**
     * The bar is hidden for an empty password. At most one segment is coloured, the one whose
     * PasswordUtils level matches; the other segments are grey.
     */
    private void updateStrengthIndicator(CharSequence password) {
        mVwPasswordStrength.setVisibility(TextUtils.isEmpty(password.toString()) ? View.GONE : View.VISIBLE);
        int passwordLevel = PasswordUtils.getPasswordStrength(password.toString());
        mEdtPasswordLow.setBackgroundColor(passwordLevel == PasswordUtils.passwordLevelLow ? Color.RED : Color.GRAY);
        mEdtPasswordMiddle.setBackgroundColor(passwordLevel == PasswordUtils.passwordLevelMiddle ? Color.YELLOW : Color.GRAY);
        mEdtPasswordStrong.setBackgroundColor(passwordLevel == PasswordUtils.passwordLevelStrong ? Color.GREEN : Color.GRAY);
    }

    /**
     * 关闭进度对话框
     */
    private void dismissProgress() {
        if (mprogress != null) {
            mprogress.dismiss();
        }
    }

    /**
     * 显示进度条对话框
     */
    private void showProgress() {
        // The dialog is built once and cannot be cancelled by the user. Its content is set after
        // show(), and the message view is looked up in that custom layout.
        if (mprogress == null) {
            mprogress = new ProgressDialog(UcEmailRegisterActivity.this, R.style.skin_uc_component_login_dialog);
            mprogress.setCancelable(false);
            mprogress.setCanceledOnTouchOutside(false);
        }
        mprogress.show();
        mprogress.setContentView(R.layout.uc_component_progress_dialog);
        TextView txtMsg = (TextView) mprogress.findViewById(R.id.message);
        txtMsg.setText(R.string.uc_component_loading);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UcComponentUtils.trackAnalyticsEvent(this,
                "onPageStart", logTag);
        UcComponentUtils.trackAnalyticsEvent(this,
                "onresume", null);
    }

    //更新下一步按钮的可用状态
    private void updateNextButtonState() {
        // Guards against calls after onDestroy has cleared the fields.
        if (mBtNext == null || mAccount == null || mEtPassword == null) {
            return;
        }
        boolean email = UcComponentUtils.isValidEmail(mAccount.getText().toString().trim());
        // This length includes spaces, while the click handler trims the password before checking
        // it; "  12345" enables Next here (7 characters), but "12345" is what gets validated.
        boolean password = mEtPassword.getText().toString().length() >= 6;
        mBtNext.setEnabled(email && password);
    }

    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden only when the window's soft input mode is unspecified and a
            // view has focus.
            if (mInputMethodManager != null
                    && getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
                    && getCurrentFocus() != null) {
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            String email = mAccount.getText().toString().trim();
            String password = mEtPassword.getText().toString().trim();
            // A positive value is the string resource id of the rule that failed; zero or less
            // lets registration go ahead.
            int passwordErrorId = PasswordUtils.checkPasswordWithConfig(password);
            if (passwordErrorId > 0) {
                ToastUtils.showToastResource(UcEmailRegisterActivity.this,passwordErrorId,Toast.LENGTH_SHORT);
                return;
            }

            showProgress();
            // Runs on the shared network executor instead of AsyncTask's default executor.
            new AsyncTask<Void,Void,Object>(){
                @Override
                protected Object doInBackground(Void... params) {
                    Object error = null;
                    try {
                        // A new REGISTER session is requested on each attempt, and its id and key
                        // go with the registration call.
                        SessionResult session = UCManager.getInstance().getSession(UCSessionType.REGISTER);
                        // An empty org falls back to vOrg.
                        String orgName = TextUtils.isEmpty(org) ? vOrg : org;
                        UCManager.getInstance().registerUserByEmail(email, password, orgName,
                                orgNodeId, session.getSessionId(), session.getSessionKey());
                    } catch (ResourceException e) {
                        // Only ResourceException is caught; it is returned as the result so
                        // onPostExecute can map it to a message.
                        error = e;
                        Logger.w("UcEmailRegisterActivity", "registerUserByEmail:" + e.getMessage());
                    }
                    return error;
                }

                @Override
                protected void onPostExecute(Object error) {
                    super.onPostExecute(error);
                    // Starts as the generic failure text. ResourceUtils may replace it with a
                    // message for the specific error, or return this default.
                    int messageId = R.string.uc_component_reg_fail;
                    if (error != null) {
                        if (error instanceof ResourceException) {
                            messageId = ResourceUtils.getErrorStringResId((ResourceException) error, messageId);
                        }
                    } else {
                        messageId = R.string.uc_component_registration_success;
                        // finish() only schedules closing the screen, so the toast and
                        // dismissProgress below still run on success.
                        finish();
                    }

                    ToastUtils.showToastResource(UcEmailRegisterActivity.this, messageId, Toast.LENGTH_SHORT);
                    dismissProgress();
                }
            }.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());
        }
    };
}
