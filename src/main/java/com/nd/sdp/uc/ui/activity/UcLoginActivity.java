/*
 * Runs a login screen that reads component and page configuration into fields, builds its views
 * from them, and offers three ways in: account and password through UCManager with a server-issued
 * session, a configured takeover URL that receives the credentials as a JSON POST, and third-party
 * platforms through UCManager.loginThirdPlatform or a configured activity class. onResume either
 * hands off at once when a current user exists or requests a login session. That session's
 * operation count decides whether the identify-code row is shown and whether the login button is
 * clicked automatically. After a successful login, preferences are written and finishAfterLogin
 * either opens identity choice or runs the after-login callback, which finishes the screen. A
 * local broadcast receiver lets other code finish the screen, show or hide the progress dialog, or
 * set the chosen organisation.
 */
package com.nd.sdp.uc.ui.activity;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.smartcan.im.VorgManager;
import com.nd.sdp.uc.R;
import com.nd.sdp.uc.UcComponent;
import com.nd.sdp.uc.ui.ToastUtils;
import com.nd.sdp.uc.ui.view.CustomRelativeLayoutView;
import com.nd.sdp.uc.ui.view.ThirdLoginViewPager;
import com.nd.sdp.uc.util.AccountPreferences;
import com.nd.sdp.uc.util.ContextInitializer;
import com.nd.sdp.uc.util.LoginEventAnalyzer;
import com.nd.sdp.uc.util.UcComponentUtils;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.accountclient.proxy.UCSessionType;
import com.nd.smartcan.accountclient.thirdLogin.common.ErrorParamException;
import com.nd.smartcan.accountclient.thirdLogin.common.ThirdLoginParam;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.command.CommandCallback;
import com.nd.smartcan.frame.command.RequestCommand;
import com.nd.smartcan.selfimageloader.CsImageLoader;
import com.nd.smartcan.selfimageloader.core.CsDisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The size-change listener interface delivers keyboard visibility through
 * onKeyboardVisibilityChanged. initViews attaches this activity to the root layout for it.
 */
public class UcLoginActivity extends UcBaseActivity implements CustomRelativeLayoutView.OnSizeChangedListener {

    private static final String TAG = "UcLoginActivity";

    private Button loginButton;
    /**
     * These two are static, so they survive across instances of this screen. loadConfig fills them
     * from preferences only while orgName is empty. The org-selection broadcast overwrites them,
     * and a successful password login writes them back to preferences.
     */
    private static String orgName = "";
    private static String orgFullName = "";
    private TextView chooseOrgText;
    private TextView loginOrgText;
    private EditText accountInput;
    private EditText passwordInput;
    private View avatarLayout;
    private ImageView avatarImage;
    private ImageView deleteAccountIcon;
    private ImageView deletePasswordIcon;
    private TextView forgetPasswordText;
    private TextView registerText;
    private CustomRelativeLayoutView rootLayout;
    private RelativeLayout regAndForgetLayout;
    private LinearLayout registerLayout;
    private LinearLayout thirdLoginLayout;
    private ThirdLoginViewPager thirdLoginPager;
    /**
     * Set in initThirdLoginButtons. It is read again when the keyboard hides, so the third-party
     * row is only made visible again when the feature is enabled.
     */
    private boolean thirdLoginEnabled;

    /**
     * Each of these holds a logo view built in initThirdLoginButtons whose tag matched one known
     * platform string. thirdLoginClickListener tells the views apart by reference, so a field
     * stays null when the configured list has no entry for it.
     */
    private ImageView qqIcon;
    private ImageView weiboIcon;
    private ImageView wechatIcon;
    private ImageView twitterIcon;
    private ImageView facebookIcon;

    private View agreementLayout;
    private CheckBox agreementCheckBox;
    private TextView agreementText;
    private TextView servicePhoneText;
    private ImageView showPasswordIcon;
    /**
     * Starts false, so the password is masked when initViews applies it. Each tap on the
     * show-password icon flips it.
     */
    private boolean passwordVisible = false;

    /**
     * Comes from the login page config, or from the stored account when the config value is null
     * or blank. A non-empty value, together with autoLogin, makes onResume submit automatically.
     */
    private String userName = "";
    /**
     * Sent with the password login only when vOrg is empty. It is always passed to the third-party
     * login.
     */
    private String org = "";
    /**
     * A non-empty value changes three things: the password login sends an empty org, VorgManager
     * receives the logged-in uid, and the stored org choice can be restored.
     */
    private String vOrg = "";
    /**
     * Stays -1 when the component is missing or the property cannot be parsed. Only positive
     * values are added to the extra_info sent to the class-path third-party activity.
     */
    private long orgNodeId = -1;
    private boolean autoLogin = false;
    private boolean chooseIdentity = false;

    private boolean showUserAgreement = false;
    private String agreementUrl = "";
    private String customerServicePhone = "";
    private boolean showPasswordSwitch = false;
    /**
     * Set only just before the class-path third-party activity is started. onStop uses it to
     * dismiss the progress dialog that was left showing for that flow.
     */
    private boolean waitingForThirdReturn = false;

    private boolean showChooseOrg = false;
    private boolean openGuestMode = false;
    private String resetPasswordUrl = "";
    private String registerUrl = "";
    private InputMethodManager inputMethodManager;
    /**
     * Used as the page name in the onPageStart and onPageEnd analytics events.
     */
    private String className = this.getClass().getSimpleName();

    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver actionReceiver;
    /**
     * Must be known before super.onCreate, so loadConfig runs first in onCreate to read it from
     * the page config.
     */
    private boolean landscape = false;
    /**
     * Prefilled into the password field by initViews. It is cleared there when the launching
     * intent sets is_show_password to false.
     */
    private String password = "";

    // 允许开发者二次接管登录页面
    private String takeOverLoginUrl = "";
    /**
     * Key and secret are only used as fields of the takeover request body. Empty strings are sent
     * as empty JSON strings.
     */
    private String takeOverAppKey = "";
    private String takeOverAppSecret = "";

    //邮箱注册开关
    private boolean openRegisterByEmail = false;

    /**
     * Order matters here. loadConfig fills the fields that the orientation request and initViews
     * read. The orientation is requested before the layout is inflated. The receiver is registered
     * after the views exist, because one of its actions writes to loginOrgText.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "UcLoginActivity-------------------onCreate------------------------");
        Log.w("appPerformance", "  UcLoginActivity  onCreate ");
        loadConfig();
        // screenOrientation can only be one of the two constants, so the branch below simply
        // passes on whichever one landscape selected.
        final int screenOrientation = landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Logger.d(TAG, "screenOrientation=" + screenOrientation);
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_component_activity_main);
        setTitle(R.string.uc_component_login);
        Log.w("appPerformance", "  end UcLoginActivity  setContentView ");

        // Must follow setContentView, because every findViewById inside it needs the inflated
        // layout.
        initViews();
        UcComponentUtils.initDataAnalytics(this);
        registerActionReceiver();
        Log.w("appPerformance", "  end UcLoginActivity  onCreate ");
    }

    /**
     * Closes the analytics page opened by onPageStart in onResume, so each visible period is
     * reported as a pair.
     */
    @Override
    public void onPause() {
        super.onPause();
        UcComponentUtils.trackAnalyticsEvent(this, "onPageEnd", className);
        UcComponentUtils.trackAnalyticsEvent(this, "onpause", null);
    }

    /**
     * The flag is only raised by the class-path third-party login. Leaving the screen for that
     * activity therefore ends the progress dialog that was shown before it started.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (waitingForThirdReturn) {
            dismissProgress();
            waitingForThirdReturn = false;
        }
    }

    /**
     * Cancelling the session task first means its result handler, which touches views and the
     * session field, does not run after teardown. A cancelled AsyncTask calls onCancelled instead
     * of onPostExecute.
     */
    @Override
    protected void onDestroy() {
        try {
            if (sessionTask != null) {
                sessionTask.cancel(true);
            }
            loginButton = null;
            chooseOrgText = null;
            loginOrgText = null;
            // Both inputs are emptied before their references are dropped, so the entered account
            // and password text does not remain in the views.
            if (accountInput != null) {
                accountInput.setText("");
                accountInput = null;
            }
            if (passwordInput != null) {
                passwordInput.setText("");
                passwordInput = null;
            }
            avatarImage = null;
            deleteAccountIcon = null;
            deletePasswordIcon = null;
            forgetPasswordText = null;
            registerText = null;
            rootLayout = null;
            regAndForgetLayout = null;
            registerLayout = null;
            thirdLoginLayout = null;
            qqIcon = null;
            weiboIcon = null;
            wechatIcon = null;
            twitterIcon = null;
            facebookIcon = null;
            userName = null;
            // The dialog is dismissed while the reference still exists, before that reference is
            // set to null.
            dismissProgress();
            progressDialog = null;
            org = null;
            inputMethodManager = null;
            // The null check and the reset keep the receiver from being unregistered twice.
            // broadcastManager is set in registerActionReceiver, which runs whenever
            // actionReceiver is non-null.
            if (actionReceiver != null) {
                broadcastManager.unregisterReceiver(actionReceiver);
                actionReceiver = null;
            }
        } catch (Exception e) {
            Logger.w(TAG, "onDestroy:" + Log.getStackTraceString(e));
        }
        super.onDestroy();
    }

    /**
     * Reads settings from three places in turn: the component properties, the login page config
     * map, and the page config bean. It then adjusts userName, autoLogin and the static org names
     * from stored preferences.
     */
    private void loadConfig() {
        ComponentBase component = AppFactory.instance().getComponent("com.nd.sdp.uc_component");
        // With no component, org and vOrg stay empty, orgNodeId stays -1, and guest mode and
        // identity choice stay off.
        if (component != null) {
            org = component.getProperty("org", "");
            vOrg = component.getProperty("v_org", "");
            String nodeId = component.getComponentConfigBean().getProperty("org_node_id", "");
            // A parseable string such as "12" gives 12. Otherwise the -1 passed in is the
            // fallback.
            orgNodeId = StringUtils.parseStringToLong(nodeId, -1);
            openGuestMode = component.getPropertyBool("open_guest_mode", false);
            Logger.d(TAG, "OpenGuestMode = " + openGuestMode);
            chooseIdentity = component.getPropertyBool("open_choose_identity", false);
        } else {
            Logger.e(TAG, "AppFactory.instance().getComponent(\"com.nd.sdp.uc_component\")为空");
        }
        Map<String, Object> config = UcComponentUtils.getLoginPageConfig();
        userName = (String) config.get("user_name");
        password = (String) config.get("password");
        // These Boolean casts unbox into primitive fields, so the config map must hold every one
        // of these keys as a Boolean value.
        autoLogin = (Boolean) config.get("auto_login");
        showChooseOrg = (Boolean) config.get("show_choose_org");
        resetPasswordUrl = (String) config.get("on_reset_password_button_click");
        registerUrl = (String) config.get("on_account_register_button_click");
        showUserAgreement = (Boolean) config.get("show_user_agreement");
        agreementUrl = (String) config.get("user_agreement_url");
        customerServicePhone = (String) config.get("customer_service_phone");
        showPasswordSwitch = (Boolean) config.get("show_password_switch");
        landscape = (Boolean) config.get("uc_is_landscape");
        // Unlike the direct casts above, the takeover settings go through MapHelper with "" as the
        // default, so a missing key leaves takeover off.
        takeOverLoginUrl = MapHelper.getStringValueByKey(config, "take_over_login_url_android", "");
        takeOverAppKey = MapHelper.getStringValueByKey(config, "take_over_app_key_android", "");
        takeOverAppSecret = MapHelper.getStringValueByKey(config, "take_over_app_secret_android", "");

        // The email-registration flag is read only when the page config bean exists. Otherwise it
        // keeps its false default.
        IConfigBean loginPageConfig = AppFactory.instance().getConfigManager().getPageConfigBean("cmp://com.nd.sdp.uc_component/login");
        if(loginPageConfig != null) {
            openRegisterByEmail = loginPageConfig.getPropertyBool("open_register_account_by_email", false);
        }

        // A configured user name wins. A null or whitespace-only value falls back to the account
        // saved by the last successful password login.
        if (this.userName == null || TextUtils.isEmpty(userName.trim())) {
            userName = AccountPreferences.getInstance(this).getAccount("");
        }
        // Both conditions must hold. The stored flag defaults to true, so a config value of true
        // with nothing stored gives true, while a config value of false always gives false.
        autoLogin = AccountPreferences.getInstance(this).getAutoLogin(true) && autoLogin;
        // The saved org choice is restored only when a virtual org is configured, the chooser is
        // shown, and the static name is still empty. The stored virtual org name must also be
        // empty or equal to vOrg. For example, a name saved under a different vOrg is ignored.
        if (!TextUtils.isEmpty(vOrg) && showChooseOrg) {
            String vorgName = AccountPreferences.getInstance(this).getVorgName();
            if (TextUtils.isEmpty(orgName)) {
                if (TextUtils.isEmpty(vorgName) || TextUtils.equals(vOrg, vorgName)) {
                    orgName = AccountPreferences.getInstance(this).getChooseOrgName();
                    orgFullName = AccountPreferences.getInstance(this).getChooseOrgFullName();
                }
            }
        }
    }

    private void initViews() {
        loginButton = (Button) findViewById(R.id.btn_login);
        chooseOrgText = (TextView) findViewById(R.id.choose_org);
        loginOrgText = (TextView) findViewById(R.id.login_org);
        // Shows any organisation full name restored in loadConfig. The org-selection broadcast
        // replaces it later.
        loginOrgText.setText(orgFullName);
        loginOrgText.setVisibility(showChooseOrg ? View.VISIBLE : View.GONE);
        chooseOrgText.setVisibility(showChooseOrg ? View.VISIBLE : View.GONE);
        accountInput = (EditText) findViewById(R.id.login_account);
        if (!TextUtils.isEmpty(userName)) {
            accountInput.setText(userName);
            // Puts the caret after the prefilled account so typing continues at the end.
            accountInput.setSelection(accountInput.getText().length());
        }
        passwordInput = (EditText) findViewById(R.id.etPsw);
        passwordInput.setText(password);
        avatarLayout = findViewById(R.id.vw_login_img);
        avatarImage = (ImageView) findViewById(R.id.login_img);
        deleteAccountIcon = (ImageView) findViewById(R.id.delete_account);
        deletePasswordIcon = (ImageView) findViewById(R.id.delete_psw);
        forgetPasswordText = (TextView) findViewById(R.id.tv_forget_psw);
        registerText = (TextView) findViewById(R.id.tv_register);
        rootLayout = (CustomRelativeLayoutView) findViewById(R.id.root_layout);
        regAndForgetLayout = (RelativeLayout) findViewById(R.id.reg_and_forget_layout);
        registerLayout = (LinearLayout) findViewById(R.id.register_layout);
        thirdLoginLayout = (LinearLayout) findViewById(R.id.third_login_layout);
        rootLayout.setOnSizeChangedListener(this);
        thirdLoginPager = (ThirdLoginViewPager) findViewById(R.id.third_login_view_pager);
        agreementLayout = findViewById(R.id.vw_read_and_accept_user_agreement);
        agreementCheckBox = (CheckBox) findViewById(R.id.cb_read_and_accept_user_agreement);
        agreementText = (TextView) findViewById(R.id.tv_read_and_accept_user_agreement);
        servicePhoneText = (TextView) findViewById(R.id.tv_customer_service_phone);
        showPasswordIcon = (ImageView ) findViewById(R.id.iv_show_password);
        // The identify-code views are looked up here, but their fields are declared next to
        // loadIdentifyCode. They stay hidden until a session reports enough operations.
        identifyCodeLayout = findViewById(R.id.identify_code_layout);
        identifyCodeInput = (EditText) findViewById(R.id.edt_identify_code);
        identifyCodeImage = (ImageView) findViewById(R.id.img_identify_code);

        // The action bar stays visible only in guest mode.
        if(getSupportActionBar() != null && !openGuestMode){
            getSupportActionBar().hide();
        }

        loginButton.setOnClickListener(loginClickListener);
        accountInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setTypeface(Typeface.DEFAULT);
        // Both calls must come after the account and password are prefilled. bindInputWatchers
        // reads the current text to set the initial visibility of the delete icons.
        bindLoginHints();
        bindInputWatchers();

        forgetPasswordText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A configured reset-password page URL takes priority. The built-in find-password
                // activity is used only when that URL is empty.
                if (!TextUtils.isEmpty(resetPasswordUrl)) {
                    AppFactory.instance().goPage(UcLoginActivity.this, resetPasswordUrl);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(UcLoginActivity.this, UcFindPasswordActivity.class);
                    startActivity(intent);
                }
            }
        });
        registerText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The built-in registration screen is started with request code 1.
                // onActivityResult finishes this screen when that request returns RESULT_OK.
                if (!TextUtils.isEmpty(registerUrl)) {
                    AppFactory.instance().goPage(UcLoginActivity.this, registerUrl);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(UcLoginActivity.this, UcRegisterActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The extra defaults to true, so the prefilled password is removed only when the launcher
        // explicitly passes false.
        if (!getIntent().getBooleanExtra("is_show_password", true)) {
            passwordInput.setText("");
        }
        chooseOrgText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen organisation comes back through the IM_RETURN_SELECT_ORG broadcast
                // handled in registerActionReceiver.
                AppFactory.instance().triggerEvent(UcLoginActivity.this, "im_select_org", null); // 触发事件，打开选择组织页面
            }
        });
        initThirdLoginButtons();
        // The agreement row is hidden when the feature is off, but the login click still checks
        // the checkbox.
        agreementLayout.setVisibility(showUserAgreement ? View.VISIBLE : View.GONE);
        agreementText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppFactory.instance().goPage(v.getContext(), agreementUrl);
            }
        });
        agreementCheckBox.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The click listener runs after the checkbox has toggled, so the dialog appears
                // only when the user has just unchecked it. The positive button leaves it
                // unchecked. The negative button and a back-press cancel both re-check it.
                if (!agreementCheckBox.isChecked()) {
                    Builder builder = new Builder(new ContextThemeWrapper(UcLoginActivity.this, android.R.style.Theme_Holo_Light_Dialog));
                    builder.setMessage(R.string.uc_component_user_agreement_tip);
                    builder.setTitle(R.string.uc_component_user_agreement);
                    builder.setPositiveButton(R.string.uc_component_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.uc_component_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            agreementCheckBox.setChecked(true);
                            dialog.dismiss();
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            agreementCheckBox.setChecked(true);
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });
        // When a phone number is configured, the row shows the localized prefix followed by the
        // number. Only the number is coloured: if the prefix is 5 characters long, the span covers
        // index 5 to the end of the text.
        if (!TextUtils.isEmpty(customerServicePhone)) {
            servicePhoneText.setVisibility(View.VISIBLE);
            String prefix = getString(R.string.uc_component_customer_service);
            int start = prefix.length();
            String text = prefix + customerServicePhone;
            SpannableString span = new SpannableString(text);
            int end = span.length();
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.skin_uc_component_input_msg_code_get_msg_code_text_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            servicePhoneText.setText(span);
            servicePhoneText.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Builder builder = new Builder(new ContextThemeWrapper(UcLoginActivity.this, android.R.style.Theme_Holo_Light_Dialog));
                    builder.setMessage(customerServicePhone);
                    builder.setTitle(R.string.uc_component_customer_service_phone);
                    builder.setPositiveButton(R.string.uc_component_call, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_DIAL opens the dialer with the number filled in and leaves
                            // placing the call to the user.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerServicePhone));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.uc_component_cancel, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
        } else {
            servicePhoneText.setVisibility(View.GONE);
        }
        showPasswordIcon.setVisibility(showPasswordSwitch ? View.VISIBLE : View.GONE);
        // Applies the initial masked state and icon selection before any tap.
        setPasswordVisible(passwordVisible);
        showPasswordIcon.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                passwordVisible = !passwordVisible;
                setPasswordVisible(passwordVisible);
            }
        });
        // Tapping the code image fetches a new one, or a new session when the current one is below
        // the threshold.
        identifyCodeImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadIdentifyCode();
            }
        });
    }

    /**
     * The selection is read before and restored after the transformation method is swapped, so the
     * caret position survives the switch between masked and plain text.
     */
    private void setPasswordVisible(boolean visible) {
        showPasswordIcon.setSelected(visible);
        int start = passwordInput.getSelectionStart();
        int end = passwordInput.getSelectionEnd();
        // A null transformation method shows the plain text. A new PasswordTransformationMethod
        // masks it again.
        passwordInput.setTransformationMethod(visible ? null : new PasswordTransformationMethod());
        passwordInput.setSelection(start, end);
    }

    /**
     * Checks run in a fixed order: hide the keyboard, require the agreement, run external account
     * checks, reject an empty name or password. Only then is a login started, either the internal
     * session-based one or the takeover POST. Each failed check returns before the progress dialog
     * is shown.
     */
    OnClickListener loginClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden only when the window's soft-input mode is unspecified and
            // some view currently holds focus.
            if (inputMethodManager != null && getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
                    && getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            // This test also applies when the agreement row is hidden, so the checkbox's state
            // from the layout decides whether login can go on.
            if (!agreementCheckBox.isChecked()) {
                ToastUtils.showToastResource(UcLoginActivity.this, R.string.uc_component_user_agreement_tip, Toast.LENGTH_SHORT);
                return;
            }
            final String name = accountInput.getText().toString().trim();

            // A non-empty result means at least one external handler rejected the trimmed name
            // with a message. That text is shown and login stops.
            String accountCheck = checkAccount(name);
            if (!TextUtils.isEmpty(accountCheck)) {
                ToastUtils.showToast(UcLoginActivity.this, accountCheck, Toast.LENGTH_SHORT);
                return;
            }


            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToast(UcLoginActivity.this, getString(R.string.uc_component_login_empty_name), Toast.LENGTH_SHORT);
                return;
            }
            final String pwd = passwordInput.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showToast(UcLoginActivity.this, getString(R.string.uc_component_login_empty_psw), Toast.LENGTH_SHORT);
                return;
            }

            // With a virtual org configured, the login and the saved preferences use an empty org.
            // For example, vOrg "x" with org "y" sends "".
            final String savedOrg;
            if (TextUtils.isEmpty(vOrg)) {
                savedOrg = org;
            } else {
                savedOrg = "";
            }
            // From here every exit path must dismiss the dialog, because it cannot be cancelled by
            // the user.
            showProgress();
            if (TextUtils.isEmpty(takeOverLoginUrl)) {
                //使用uc内部登录
                if (session == null) {
                    requestSession(true);
                } else {
                    final String identifyCode = identifyCodeInput.getText().toString();
                    // With the threshold of 3, a session whose operation count is 3 or more needs
                    // a non-empty identify code. Otherwise the click ends here with a toast.
                    if (session.getOpCount() >= IDENTIFY_CODE_COUNT_THRESHOLD && TextUtils.isEmpty(identifyCode)) {
                        ToastUtils.showToast(UcLoginActivity.this,
                                getString(R.string.uc_component_input_identify_code), Toast.LENGTH_SHORT);
                        dismissProgress();
                        return;
                    }
                    UCManager manager = UCManager.getInstance();
                    // The session id, session key and typed identify code go with the credentials.
                    // The third argument is passed as null.
                    manager.login(name, pwd, null, savedOrg, session.getSessionId(),
                            session.getSessionKey(), identifyCode, new LoginCallback() {
                        @Override
                        public void onSuccess(final CurrentUser currentUser) {
                            ToastUtils.showToast(UcLoginActivity.this, getString(R.string.uc_component_login_success_chs), Toast.LENGTH_SHORT);

                            AccountPreferences preference = AccountPreferences.getInstance(UcLoginActivity.this);
                            // A logged-in uid different from the stored one calls withLocal(false)
                            // before the new uid is saved below.
                            if (preference.getUid() != currentUser.getUser().getUid()) {
                                UCDaoFactory.getInstance().withLocal(false);
                            }

                            // The account, uid, org, auto-login flag and organisation names are
                            // stored only on success. loadConfig reads them on the next launch.
                            AccountPreferences.getInstance(UcLoginActivity.this).setAccount(name);
                            AccountPreferences.getInstance(UcLoginActivity.this).setUid(currentUser.getUser().getUid());
                            AccountPreferences.getInstance(UcLoginActivity.this).setOrgName(savedOrg);
                            AccountPreferences.getInstance(UcLoginActivity.this).setAutoLogin(true);
                            AccountPreferences.getInstance(UcLoginActivity.this).setVorgName(vOrg);
                            AccountPreferences.getInstance(UcLoginActivity.this).setChooseOrgName(orgName);
                            AccountPreferences.getInstance(UcLoginActivity.this).setChooseOrgFullName(orgFullName);
                            // Virtual-org setups also register the new user's uid with
                            // VorgManager, as the third-party path does.
                            if (!TextUtils.isEmpty(vOrg)) {
                                VorgManager.getInstance().setVorgId(currentUser.getUser().getUid());
                            }

                            // Looks up, in the background, whether the account still has an
                            // initialization password. execute yields null when the realm info
                            // lacks the key or the lookup throws, and the handler treats null as
                            // "not initial".
                            new RequestCommand<Boolean>() {
                                @Override
                                public Boolean execute() throws Exception {
                                    try{
                                        long uid = currentUser.getUser().getUid();
                                        Map<String, Object> map = UCManager.getInstance().getUserById(uid, "uc.sdp.nd", true).getRealmExInfo();
                                        if (map != null && map.size() > 0 && map.containsKey("uc.sdp.nd.is_initialization_password")) {
                                            // Boolean.valueOf returns true only for the string
                                            // "true", ignoring case. Any other value gives false.
                                            return Boolean.valueOf((String)map.get("uc.sdp.nd.is_initialization_password"));
                                        } else {
                                            return null;
                                        }
                                    } catch (Exception e) {
                                        Logger.e(TAG, "获取初始化密码状态失败 : " + e.getMessage());
                                        return null;
                                    }
                                }
                            }.post(new CommandCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean initPassword) {
                                    handleInitPassword(initPassword);
                                }

                                @Override
                                public void onFail(Exception e) {
                                    Logger.e(TAG, "获取初始化密码状态失败 : " + e.getMessage());
                                    dismissProgress();
                                    finishAfterLogin();
                                }

                                private void handleInitPassword(Boolean initPassword) {
                                    Logger.i(TAG, "是否为初始化密码 : " + initPassword);
                                    // When the flag is true, the modify-password page is opened
                                    // and neither dismissProgress nor finishAfterLogin runs on
                                    // this path.
                                    if (initPassword != null && initPassword) {
                                        AppFactory.instance().goPage(UcLoginActivity.this, "cmp://com.nd.sdp.uc_component/modify_password?is_initialization_password=true");
                                    } else {
                                        dismissProgress();
                                        finishAfterLogin();
                                    }
                                }

                            });
                        }
                        @Override
                        public void onCanceled() {
                            dismissProgress();
                        }
                        @Override
                        public void onFailed(AccountException e) {
                            dismissProgress();
                            if (e.getErrorInfo() != null) {
                                if ("UC/IDENTIFY_CODE_REQUIRED".equals(e.getErrorInfo().getCode())) {
                                    reloadSession();
                                } else {
                                    loadIdentifyCode();
                                }
                            }
                            ToastUtils.showToast(UcLoginActivity.this, 
                                    UcComponentUtils.getLoginErrorMessage(UcLoginActivity.this, e), Toast.LENGTH_SHORT);
                        }
                    });
                }
            } else {
                //执行接管登录,使用post请求接口登录
                String jsonPost = String.format("{\"login_name\":%s,\"password\":%s,\"app_key\":%s,\"app_secret\":%s}", JSONObject.quote(name), JSONObject.quote(pwd), JSONObject.quote(takeOverAppKey), JSONObject.quote(takeOverAppSecret));
                // params[0] is the takeover URL and params[1] the JSON body. JSONObject.quote
                // escapes each value, so a name such as a"b is sent as "a\"b". The task yields the
                // POST result, a ResourceException, or null.
                AsyncTask<String, Void, Object> task = new AsyncTask<String, Void, Object>() {
                    @Override
                    protected Object doInBackground(String... params) {
                        return sendRequest(params);
                    }

                    // A ResourceException is returned rather than thrown, so onPostExecute can
                    // show its message on the main thread.
                    protected Object sendRequest(String... params) {
                        ClientResource resource = new ClientResource(params[0]);
                        resource.addField(params[1]);
                        try {
                            return resource.post();
                        } catch (ResourceException e) {
                            return e;
                        }
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        dismissProgress();
                        if (result == null) {
                            return;
                        }
                        // Only a String body is parsed. optString turns any missing key into an
                        // empty string, so the event always carries all four keys. The account
                        // name is saved only after parsing succeeds, and this screen is not
                        // finished here.
                        if (result instanceof String) {
                            try {
                                //JSON 格式为
                                //{
                                // open_id:"xxxx"
                                // app_id:"xxxx"
                                // source_plat:"xxxx"
                                // third_access_token:"xxxxxxx"
                                //}
                                JSONObject jsonObject = new JSONObject(result.toString());
                                MapScriptable<String, String> paramMap = new MapScriptable<>();
                                paramMap.put("open_id",jsonObject.optString("open_id"));
                                paramMap.put("app_id", jsonObject.optString("app_id"));
                                paramMap.put("source_plat", jsonObject.optString("source_plat"));
                                paramMap.put("third_access_token", jsonObject.optString("third_access_token"));
                                //触发第三方登录完成事件，event="thirdparty_login_finish"
                                AppFactory.instance().triggerEvent(UcLoginActivity.this, "thirdparty_login_finish", paramMap);
                                //登录成功后将登陆名设置到本地
                                AccountPreferences.getInstance(UcLoginActivity.this).setAccount(name);
                            } catch (JSONException e) {
                                Logger.e(TAG, "接管登录接口返回格式错误 : " + e.getMessage());
                            }
                        } else if (result instanceof ResourceException) {
                            ResourceException ex = (ResourceException) result;
                            ToastUtils.showToast(UcLoginActivity.this,
                                    UcComponentUtils.getLoginErrorMessage(UcLoginActivity.this, new AccountException(ex.getStatus(), ex.getExtraErrorInfo())), Toast.LENGTH_SHORT);
                        }
                    }
                };
                // The argument order must match the params indexes used in sendRequest: URL first,
                // then body.
                task.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor(), takeOverLoginUrl, jsonPost);
            }
        }
    };

    /**
     * Sends the account to every handler of uc_component_account_check and joins the messages of
     * those that report result false, separated by CRLF. Two rejections "A" and "B" give "A\r\nB".
     * A missing result counts as true. A rejection without a message adds nothing, so login then
     * proceeds. On an exception, whatever was collected so far is returned.
     */
    private String checkAccount(String account) {
        boolean result;
        String retMsg = "";
        try {
            final MapScriptable<String, String> map = new MapScriptable<String, String>();
            map.put("account", account);
            final MapScriptable<String, Object>[] checkResults = AppFactory.instance().triggerEventSync(this, "uc_component_account_check", map);
            Logger.d(TAG, "accountCheck triggerEventSync result=" + Arrays.toString(checkResults));
            if (checkResults == null) {
                return retMsg;
            }
            for (MapScriptable<String, Object> checkResult : checkResults) {
                result = getBooleanOrDefault(checkResult, "result", true);
                if (!result) {
                    String message = getStringOrDefault(checkResult, "message", "");
                    if (!TextUtils.isEmpty(message)) {
                        // The separator is added only when text is already present, so a single
                        // message gets no leading CRLF.
                        retMsg += !TextUtils.isEmpty(retMsg) ? "\r\n" : "";
                        retMsg += message;
                    }
                }
            }
            return retMsg;
        } catch (Exception e) {
            Logger.e(TAG, "accountCheck:" + e.getMessage());
            return retMsg;
        }
    }

    /**
     * Any non-null value becomes its String.valueOf form. Only a null result falls back to the
     * default.
     */
    private static String getStringOrDefault(Map map, Object key, String defaultValue) {
        Object o = getValueOrDefault(map, key, defaultValue);
        return null != o ? String.valueOf(o) : defaultValue;
    }

    /**
     * The value is turned into text and parsed, so Boolean.FALSE and "false" give false and "TRUE"
     * gives true. Anything that is not "true" ignoring case, such as "yes", also gives false. A
     * missing key uses the default's text.
     */
    private static boolean getBooleanOrDefault(Map map, Object key, boolean defaultValue) {
        String v = getStringOrDefault(map, key, String.valueOf(defaultValue));
        return Boolean.parseBoolean(v);
    }

    /**
     * The default is returned for a null map, an absent key, or a key mapped to null.
     */
    private static Object getValueOrDefault(Map map, Object key, Object defaultValue) {
        Object value = defaultValue;
        if (null != map && map.containsKey(key)) {
            Object v = map.get(key);
            value = v != null ? v : defaultValue;
        }
        return value;
    }

    /**
     * Reports the login event for the current user, then decides where the screen goes next.
     * Without identity choice it runs the after-login callback, and finish happens inside that
     * callback.
     */
    private void finishAfterLogin() {
        LoginEventAnalyzer.sendLoginEvent(this, UCManager.getInstance().getCurrentUser());

        if (chooseIdentity) {
            AsyncTask<Void, Void, List<OrgNode>> task = new AsyncTask<Void ,Void ,List<OrgNode>>() {

                @Override
                protected List<OrgNode> doInBackground(Void... params) {
                    return loadOrgNodes(params);
                }

                protected List<OrgNode> loadOrgNodes(Void... params) {
                    return UcComponentUtils.getOrgNodes();
                }

                @Override
                protected void onPostExecute(List<OrgNode> result) {
                    handleOrgNodes(result);
                }

                // A list with more than one node opens the identity-choice page and finishes
                // immediately. A null, empty or single-node list takes the same after-login
                // callback path as the non-identity case.
                protected void handleOrgNodes(List<OrgNode> list) {
                    super.onPostExecute(list);
                    if(list != null && list.size() > 1) {
                        // When the component cannot be found, no page opens but the screen still
                        // finishes.
                        ComponentBase component = AppFactory.instance().getComponent("com.nd.sdp.uc_component");
                        if(component != null) {
                            component.goPage(UcLoginActivity.this, new PageUri("cmp://com.nd.sdp.uc_component/choose_identity"));
                        }
                        finish();
                    } else {
                        UcComponentUtils.afterLoginWithCallback(UcLoginActivity.this, new ContextInitializer() {
                            @Override
                            public void initialize(Context context) {
                                finish();
                            }
                        });
                    }
                }
            };
            task.execute();
        } else {
            UcComponentUtils.afterLoginWithCallback(this, new ContextInitializer() {
                @Override
                public void initialize(Context context) {
                    finish();
                }
            });
        }
    }

    /**
     * Created lazily by showProgress and reused afterwards. onDestroy drops it after dismissing
     * it.
     */
    private ProgressDialog progressDialog;

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so only code paths close it.
     * The custom layout is applied after show, replacing the content, and its message view is
     * filled on every call. That layout must contain a view with id message.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.skin_uc_component_login_dialog);
            progressDialog.setMessage(getString(R.string.uc_component_login_login));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        // 使用自定义的布局
        progressDialog.setContentView(R.layout.uc_component_progress_dialog);
        TextView msgView = (TextView) progressDialog.findViewById(R.id.message);
        msgView.setText(R.string.uc_component_login_login);
    }

    /**
     * A user who is already logged in skips the form: the after-login callback runs and the screen
     * finishes. Otherwise a fresh session is requested. It auto-submits only when autoLogin is on
     * and a user name is present, and the login click still needs a non-empty password.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UcComponentUtils.trackAnalyticsEvent(this, "onPageStart", className);
        UcComponentUtils.trackAnalyticsEvent(this, "onresume", null);
        if (UCManager.getInstance().getCurrentUser() != null) {
            UcComponentUtils.afterLoginWithCallback(this, new ContextInitializer() {
                @Override
                public void initialize(Context context) {
                    finish();
                }
            });
        } else {
            requestSession(autoLogin && !TextUtils.isEmpty(userName));
        }
    }

    /**
     * Applies the optional hints and logo from the login page config, shows the last user's
     * avatar, and sets the register and forgot-password links from their flags.
     */
    private void bindLoginHints() {
        Map<String, Object> config = UcComponentUtils.getLoginPageConfig();
        String accountHint = (String) config.get("account_hint");
        if (!TextUtils.isEmpty(accountHint)) {
            accountInput.setHint(accountHint);
        }
        String pswHint = (String) config.get("psw_hint");
        if (!TextUtils.isEmpty(pswHint)) {
            passwordInput.setHint(pswHint);
        }
        String logo = (String) config.get("logo");
        if (!TextUtils.isEmpty(logo)) {
            applyLogo(logo);
        }

        //加载缓存的头像
        long uid = AccountPreferences.getInstance(this).getUid();
        // Only a positive stored uid loads an avatar. This runs after applyLogo, so for a
        // returning user the avatar replaces the logo and the avatar background comes back.
        if (uid > 0) {
            // Requests a 640-pixel avatar, drawn as a circle and kept off the disk cache.
            String url = CsManager.getRealAvatar(uid, "", 640);
            CsImageLoader.getInstance().displayImage(url,
                    avatarImage,
                    new CsDisplayImageOptions.Builder().cacheOnDisk(false).displayer(new CircleBitmapDisplayer()).build(),
                    null);
            avatarLayout.setBackgroundResource(R.drawable.skin_uc_component_bg_avatar);
        }

        Object open_register_account_value = config.get("open_register_account");
        // A missing or non-Boolean value counts as false. The row is made INVISIBLE rather than
        // GONE, so it still takes up its space.
        boolean isRegisterOpen = (open_register_account_value == null || !(open_register_account_value instanceof Boolean)) ? false : (Boolean) open_register_account_value;
        if (isRegisterOpen) {
            registerLayout.setVisibility(View.VISIBLE);
        } else {
            registerLayout.setVisibility(View.INVISIBLE);
        }
        Object open_forget_password_value = config.get("open_forget_password");
        boolean isForgetPasswordOpen = (open_forget_password_value == null || !(open_forget_password_value instanceof Boolean)) ? false : (Boolean) open_forget_password_value;
        if (isForgetPasswordOpen) {
            forgetPasswordText.setVisibility(View.VISIBLE);
        } else {
            forgetPasswordText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only a positive drawable id found from the logo string is applied, and the avatar background
     * is cleared so the logo shows on its own.
     */
    private void applyLogo(String logo) {
        int logoId = ProtocolUtils.getDrawableId(this, logo);
        if (logoId > 0) {
            avatarImage.setImageResource(logoId);
            avatarLayout.setBackgroundResource(0);
        }
    }

    /**
     * Each delete icon shows only while its field has text and focus. The initial state is set
     * from the prefilled text here, then kept up to date by the text watchers and focus listeners
     * below.
     */
    private void bindInputWatchers() {
        if (TextUtils.isEmpty(accountInput.getText().toString())
                || !accountInput.isFocused()) {
            deleteAccountIcon.setVisibility(View.INVISIBLE);
        } else {
            deleteAccountIcon.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(passwordInput.getText().toString())
                || !passwordInput.isFocused()) {
            deletePasswordIcon.setVisibility(View.INVISIBLE);
        } else {
            deletePasswordIcon.setVisibility(View.VISIBLE);
        }

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The text watcher checks only emptiness. The focus listener below hides the icon
                // when the field loses focus.
                if (TextUtils.isEmpty(s)) {
                    deleteAccountIcon.setVisibility(View.INVISIBLE);
                } else {
                    deleteAccountIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
                if (TextUtils.isEmpty(text)) {
                    deletePasswordIcon.setVisibility(View.INVISIBLE);
                } else {
                    deletePasswordIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        accountInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == accountInput && hasFocus && !TextUtils.isEmpty(accountInput.getText().toString())) {
                    deleteAccountIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteAccountIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        passwordInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == passwordInput && hasFocus && !TextUtils.isEmpty(passwordInput.getText().toString())) {
                    deletePasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    deletePasswordIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        deleteAccountIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the account field also erases the stored account, so it is not
                // prefilled next time.
                accountInput.setText("");
                AccountPreferences.getInstance(UcLoginActivity.this).setAccount("");
            }
        });

        deletePasswordIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                passwordInput.setText("");
            }
        });
    }

    /**
     * Static, so it holds the largest login-button bottom seen by any instance. Keeping the
     * maximum means that if hiding the views above moves the button up, the test still uses the
     * larger value, and the views do not flip back while the keyboard is open.
     */
    static int maxBottom;

    @Override
    public void onKeyboardVisibilityChanged(boolean visibility, int keyboardHeight) {
        maxBottom = Math.max(maxBottom, loginButton.getBottom());
        // The upper and lower views are hidden when the keyboard would reach the button. For
        // example, bottom 1500 plus keyboard 800 is 2300, at least a screen height of 2000, so
        // they hide.
        if (visibility
                && (maxBottom + keyboardHeight) >= rootLayout.screenHeight) {
            avatarLayout.setVisibility(View.GONE);
            regAndForgetLayout.setVisibility(View.INVISIBLE);
            thirdLoginLayout.setVisibility(View.INVISIBLE);
        } else {
            avatarLayout.setVisibility(View.VISIBLE);
            regAndForgetLayout.setVisibility(View.VISIBLE);
            // The third-party row is shown again only when the feature is enabled, so a disabled
            // row stays hidden.
            if (thirdLoginEnabled) {
                thirdLoginLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 第三方登录授权返回，显示登录进度
        if (Activity.RESULT_OK == resultCode && (64206 == requestCode || 140 == requestCode)) {
            showProgress();
        }
        Logger.d(TAG, "onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode + ", data is null : " + (data == null));
        UCManager.getInstance().doActivityResult(requestCode, resultCode, data);
        if(requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }

    }

    /**
     * Listens in-process for four actions. Each one either finishes the screen, hides or shows the
     * progress dialog, or applies an organisation chosen elsewhere.
     */
    private void registerActionReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("com.nd.sdp.uc.ui.activity.action.FINISH_UC_LOGIN_ACTIVITY");
        actionFilter.addAction("com.nd.sdp.uc.ui.activity.action.DISMISS_UC_LOGIN_DIALOG");
        actionFilter.addAction("com.nd.sdp.uc.ui.activity.action.SHOW_UC_LOGIN_DIALOG");
        actionFilter.addAction("com.nd.sdp.uc.ui.activity.action.IM_RETURN_SELECT_ORG");
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.d(TAG, "onReceive : action = " + action);
                if ("com.nd.sdp.uc.ui.activity.action.FINISH_UC_LOGIN_ACTIVITY".equals(action)) {
                    finish();
                } else if ("com.nd.sdp.uc.ui.activity.action.DISMISS_UC_LOGIN_DIALOG".equals(action)) {
                    dismissProgress();
                } else if ("com.nd.sdp.uc.ui.activity.action.IM_RETURN_SELECT_ORG".equals(action)) {
                    // The new names go into the static fields, and the password login saves them
                    // on success. A missing extra yields null.
                    orgName = intent.getStringExtra("org_name");
                    orgFullName = intent.getStringExtra("org_full_name");
                    loginOrgText.setText(orgFullName);
                }else if ("com.nd.sdp.uc.ui.activity.action.SHOW_UC_LOGIN_DIALOG".equals(action)) {
                    showProgress();
                }
            }
        };
        broadcastManager.registerReceiver(actionReceiver, actionFilter);
    }

    /**
     * Does nothing when the component or the page config is absent, leaving thirdLoginEnabled
     * false. When enabled, valid entries become logo-and-label items grouped into pager pages. An
     * enabled but empty list shows the row with no adapter set on the pager.
     */
    private void initThirdLoginButtons() {
        IConfigBean configBean = AppFactory.instance().getConfigManager().getPageConfigBean("cmp://com.nd.sdp.uc_component/login");
        UcComponent component = (UcComponent) AppFactory.instance().getComponent("com.nd.sdp.uc_component");
        if (component != null && configBean != null) {
            thirdLoginEnabled = configBean.getPropertyBool("open_third_login", false);
            if (thirdLoginEnabled) {
                thirdLoginLayout.setVisibility(View.VISIBLE);
                List<Map<String, Object>> thirdLoginList = component.getThirdLoginInfo();
                if (thirdLoginList != null && thirdLoginList.size() > 0) {
                    List<View> pages = new ArrayList<View>();
                    LinearLayout line = new LinearLayout(this);
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    int index = 0;
                    int itemCount=0;
                    for (Map<String, Object> item : thirdLoginList) {
                        index++;
                        String platform = (String) item.get("third_login_platform");
                        Drawable logoDrawable = (Drawable) item.get("third_login_logo");
                        String logoText = (String) item.get("third_login_text");
                        // Entries lacking a platform, a logo or a text are skipped, but still
                        // advance index, so a skipped final entry never triggers the in-loop
                        // flush.
                        if (!TextUtils.isEmpty(platform) && logoDrawable != null && !TextUtils.isEmpty(logoText)) {
                            ImageView logoView = createLogoView(logoDrawable);
                            logoView.setOnClickListener(thirdLoginClickListener);
                            // The platform tag lets the listener's fallback branch log in with
                            // platforms that have no dedicated icon field.
                            logoView.setTag(platform);
                            if ("qq".equals(platform)) {
                                qqIcon = logoView;
                            } else if ("wechat".equals(platform)) {
                                wechatIcon = logoView;
                            } else if ("weibo".equals(platform)) {
                                weiboIcon = logoView;
                            } else if ("facebook".equals(platform)) {
                                facebookIcon = logoView;
                            } else if ("twitter".equals(platform)) {
                                twitterIcon = logoView;
                            }
                            TextView textView = createLabelView(logoText);
                            // INVISIBLE keeps each label's space, so items keep the same height
                            // whether or not labels are shown.
                            boolean openThirdLoginText = configBean.getPropertyBool("open_third_login_text", false);
                            if (openThirdLoginText) {
                                textView.setVisibility(View.VISIBLE);
                            } else {
                                textView.setVisibility(View.INVISIBLE);
                            }
                            View view = buildPlatformItem(logoView, textView);
                            // All items share params with weight 1. Raising weightSum to the
                            // current item count splits the row equally, for example thirds once
                            // three items are in a row.
                            line.addView(view, params);
                            itemCount++;
                            line.setWeightSum(itemCount);
                            // Rows hold at most three items. index counts every list entry, while
                            // itemCount counts only added items, so the last row is flushed at the
                            // final entry or after the loop. For example, seven valid entries give
                            // pages of 3, 3 and 1.
                            if (itemCount == 3 || index == thirdLoginList.size()) {
                                pages.add(line);
                                itemCount=0;
                                line = new LinearLayout(this);
                                line.setOrientation(LinearLayout.HORIZONTAL);
                            }
                        }
                    }
                    if (itemCount > 0) {
                        pages.add(line);
                    }
                    ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(pages);
                    thirdLoginPager.setAdapter(viewPagerAdapter);
                }
            } else {
                thirdLoginLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private ImageView createLogoView(Drawable drawable) {
        ImageView logoView = new ImageView(this);
        logoView.setImageDrawable(drawable);
        return logoView;
    }

    /**
     * getDimension returns pixels, so the size is set with COMPLEX_UNIT_PX to avoid scaling it a
     * second time.
     */
    private TextView createLabelView(String logoText) {
        TextView textView = new TextView(this);
        textView.setText(logoText);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.uc_text_size_middle));
        textView.setTextColor(getResources().getColor(R.color.skin_uc_component_login_third_login_logo_text_color));
        return textView;
    }

    /**
     * Stacks the logo over its label in a vertical layout with a weight sum of 1. The logo takes
     * weight 0.6 and the label gets no weight.
     */
    private View buildPlatformItem(ImageView logoView, TextView textView) {
        LinearLayout line = new LinearLayout(this);
        line.setOrientation(LinearLayout.VERTICAL);
        line.setWeightSum(1);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.CENTER;
        logoParams.weight = 0.6f;
        line.addView(logoView, logoParams);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        line.addView(textView, textParams);
        return line;
    }

    /**
     * Needs the third-party login component. Without it, the click is only logged and no dialog
     * appears. Otherwise it shows the dialog, builds login parameters for the tapped icon, and
     * calls loginThirdPlatform. The class-path branch starts an activity instead and returns
     * early.
     */
    OnClickListener thirdLoginClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ComponentBase thirdLoginComponent = AppFactory.instance().getComponent("com.nd.sdp.thirdlogincom");
            if (thirdLoginComponent == null) {
                Logger.e(TAG, "无法获取第三方登录组件，请检查是否加载该组件或组件ID是否正确！");
            } else {
                showProgress();
                ThirdLoginParam thirdLoginParam = null;
                // Each known icon field selects its own parameter set, using keys read from the
                // component's properties with empty-string defaults.
                if (v == qqIcon) {
                    String appkey = thirdLoginComponent.getProperty("qq_app_key_android", "");
                    thirdLoginParam = new ThirdLoginParam.LoginParamBuilder()
                            .setAppKey(appkey)
                            .setPlatFormType("qq")
                            .build();
                } else if (v == weiboIcon) {
                    String appkey = thirdLoginComponent.getProperty("weibo_app_key_android", "");
                    // A default redirect URL is supplied when the property is absent.
                    String redirectUrl = thirdLoginComponent.getProperty("weibo_redirect_url_android", "https://api.weibo.com/oauth2/default.html");
                    thirdLoginParam = new ThirdLoginParam.LoginParamBuilder()
                            .setAppKey(appkey)
                            .setRedirectURL(redirectUrl)
                            .setPlatFormType("sinawb")
                            .build();
                } else if (v == wechatIcon) {
                    String appkey = thirdLoginComponent.getProperty("wechat_app_key_android", "");
                    String appSecret = thirdLoginComponent.getProperty("wechat_app_secret_android", "");
                    String classPath = thirdLoginComponent.getProperty("wechat_wxentryactivity_class_path", "");
                    Logger.i(TAG, "wechat_wxentryactivity_class_path : " + classPath);
                    // Without a configured class path, the dialog is closed and nothing starts.
                    if (TextUtils.isEmpty(classPath)) {
                        Logger.e(TAG, "未设置微信WXEntryActivity路径，请检查！！！");
                        dismissProgress();
                        return;
                    }
                    // Setting the flag before startActivity lets onStop dismiss the dialog once
                    // this screen is hidden. This branch returns without calling
                    // loginThirdPlatform.
                    waitingForThirdReturn = true;
                    Intent intent = new Intent();
                    intent.setClassName(UcLoginActivity.this, classPath);
                    intent.putExtra("org", org);

                    if(orgNodeId > 0) {
                        // Added only for a positive node id. For example, 42 becomes
                        // {"node_id":42}.
                        intent.putExtra("extra_info", "{\"node_id\":" + orgNodeId + "}");
                    }

                    intent.putExtra("wechat_app_key_android", appkey);
                    intent.putExtra("wechat_app_secret_android", appSecret);
                    startActivity(intent);
                    return;
                } else if (v == twitterIcon) {
                    String appKey = thirdLoginComponent.getProperty("twitter_app_key_android", "");
                    String appSecret = thirdLoginComponent.getProperty("twitter_app_secret_android", "");
                    thirdLoginParam = new ThirdLoginParam.LoginParamBuilder()
                            .setAppKey(appKey)
                            .setAppSecret(appSecret)
                            .setPlatFormType("twitter")
                            .build();
                } else if (v == facebookIcon) {
                    String appKey = thirdLoginComponent.getProperty("facebook_app_key_android", "");
                    thirdLoginParam = new ThirdLoginParam.LoginParamBuilder()
                            .setAppKey(appKey)
                            .setPlatFormType("facebook")
                            .build();
                } else {
                    // Platforms without a dedicated icon field are passed by their tag alone, with
                    // no key or secret.
                    String platform = (String) v.getTag();
                    thirdLoginParam = new ThirdLoginParam.LoginParamBuilder()
                            .setPlatFormType(platform)
                            .build();
                }
                try {
                    UCManager.getInstance().loginThirdPlatform(UcLoginActivity.this, thirdLoginParam, org, orgNodeId, new LoginCallback() {
                        @Override
                        public void onSuccess(CurrentUser currentUser) {
                            dismissProgress();
                            // Unlike the password path, only the org and the auto-login flag are
                            // saved here, not the account or uid.
                            AccountPreferences.getInstance(UcLoginActivity.this).setOrgName(org);
                            AccountPreferences.getInstance(UcLoginActivity.this).setAutoLogin(true);
                            if (!TextUtils.isEmpty(vOrg)) {
                                VorgManager.getInstance().setVorgId(currentUser.getUser().getUid());
                            }
                            finishAfterLogin();
                        }

                        @Override
                        public void onFailed(AccountException e) {
                            dismissProgress();
                            // One specific error code string gets a dedicated not-installed
                            // message. Every other failure uses the shared message mapping.
                            if ("16".equals(e.getCode().getCode())) {
                                Logger.e(TAG, "third login failed : apk not installed");
                                ToastUtils.showToast(UcLoginActivity.this, getString(R.string.uc_component_apk_not_installed), Toast.LENGTH_SHORT);
                            } else {
                                ToastUtils.showToast(UcLoginActivity.this,
                                        UcComponentUtils.getLoginErrorMessage(UcLoginActivity.this, e), Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onCanceled() {
                            dismissProgress();
                            Logger.e(TAG, "third login canceled");
                        }
                    });
                } catch (ErrorParamException e) {
                    // Parameter errors from the login call only dismiss the dialog and log.
                    Logger.w(TAG, "thirdLoginListener:" + Log.getStackTraceString(e));
                    dismissProgress();
                }
            }
        }
    };

    /**
     * Null until the first session arrives, then replaced by each later successful request. The
     * login click and loadIdentifyCode both read its id, key and operation count.
     */
    SessionResult session = null;

    private AsyncTask<Void, Void, SessionResult> sessionTask = null;

    /**
     * Cancels any running request, so only the newest one updates session and the views. A
     * cancelled task does not reach onPostExecute.
     */
    private void requestSession(final boolean autoSubmit) {
        if (sessionTask != null) {
            sessionTask.cancel(true);
        }
        sessionTask = new AsyncTask<Void ,Void ,SessionResult>() {
            @Override
            protected SessionResult doInBackground(Void... params) {
                return loadSession(params);
            }

            protected SessionResult loadSession(Void... params) {
                SessionResult result;
                try {
                    // A ResourceException becomes a null result, which handleSession reports as a
                    // network error toast.
                    result = UCManager.getInstance().getSession(UCSessionType.LOGIN);
                } catch (ResourceException e) {
                    Logger.w(TAG, "" + e.getMessage());
                    result = null;
                }
                return result;
            }

            @Override
            protected void onPostExecute(SessionResult result) {
                handleSession(result);
            }

            // A new session clears the typed code. An operation count of 3 or more shows the code
            // row and loads its image. A lower count hides the row and, when asked, clicks login.
            // The dialog is dismissed at the end of both branches.
            protected void handleSession(SessionResult result) {
                if (result != null) {
                    session = result;
                    identifyCodeInput.setText("");
                    if(session.getOpCount() >= IDENTIFY_CODE_COUNT_THRESHOLD) {
                        identifyCodeLayout.setVisibility(View.VISIBLE);
                        loadIdentifyCode();
                    } else {
                        identifyCodeLayout.setVisibility(View.GONE);
                        if (autoSubmit) {
                            loginButton.performClick();
                        }
                    }
                } else {
                    ToastUtils.showToast(UcLoginActivity.this, getString(R.string.uc_component_network_unavailable), Toast.LENGTH_SHORT);
                }
                dismissProgress();
            }
        };
        sessionTask.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());
    }

    /**
     * Fetches a fresh session without the automatic login click.
     */
    private void reloadSession() {
        requestSession(false);
    }
    
    /**
     * Sessions whose operation count reaches this value require an identify code before login.
     */
    private static final int IDENTIFY_CODE_COUNT_THRESHOLD = 3;
    private View identifyCodeLayout;
    private EditText identifyCodeInput;
    private ImageView identifyCodeImage;

    /**
     * With no session, or a count below 3, a new session is requested instead, and handleSession
     * shows the code row if the count has grown. Otherwise the code image for the current session
     * id is loaded.
     */
    private void loadIdentifyCode() {
        if (session == null || session.getOpCount() < IDENTIFY_CODE_COUNT_THRESHOLD) {
            reloadSession();
        } else {
            String uri = UCManager.getInstance().getIdentifyCodeUri(session.getSessionId());
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.general_top_icon_refresh)
                    .showImageOnFail(R.drawable.general_top_icon_refresh)
                    .cacheOnDisk(true)
                    .cacheInMemory(false)
                    .bitmapConfig(Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
            // The cached file for this URI is removed before loading, so each call fetches a new
            // image even though the options write to disk.
            DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
            ImageLoader.getInstance().displayImage(uri, identifyCodeImage, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The image stays disabled while loading, and each outcome enables it again. A
                    // successful load also clears the typed code, since it belonged to the
                    // previous image.
                    identifyCodeImage.setEnabled(false);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                        FailReason failReason) {
                    identifyCodeImage.setEnabled(true);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                        Bitmap loadedImage) {
                    identifyCodeImage.setEnabled(true);
                    identifyCodeInput.setText("");
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    identifyCodeImage.setEnabled(true);
                }

                @Override
                public void onLoadingProgress(long current, long total) {
                }
            });
        }
    }
}
