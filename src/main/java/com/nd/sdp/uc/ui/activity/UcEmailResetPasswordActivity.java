/*
 * Collects an email address, asks the account service to send a password-reset email, and on
 * success opens the verification screen for that address. onCreate reads the org and orientation
 * settings before super.onCreate, then initViews looks up the views and wires them. The Next
 * listener hides the keyboard, checks the input, shows a progress dialog and runs a background
 * task on the network executor. That task gets a reset-password session and then requests the
 * reset email. onPostExecute closes the dialog and either starts
 * UcEmailResetPasswordVerificationActivity with the "email" extra, or shows an error toast. A text
 * watcher keeps the clear button and the Next button in step with the input.
 */
package com.nd.sdp.uc.ui.activity;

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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.ui.ToastUtils;
import com.nd.sdp.uc.ui.view.EmailAutoCompleteTextView;
import com.nd.sdp.uc.util.ResourceUtils;
import com.nd.sdp.uc.util.UcComponentUtils;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.accountclient.proxy.UCSessionType;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.Arrays;

public class UcEmailResetPasswordActivity extends UcBaseActivity {
    private EmailAutoCompleteTextView accountInput;
    private Button nextButton;
    private ImageView clearButton;
    private ProgressDialog progressDialog;
    /**
     * Starts as "" and is replaced by the component's "org" property in setupToolbar; it is sent
     * with every reset request, so it stays empty when the component lookup returns null.
     */
    private String org = "";
    private InputMethodManager inputMethodManager;
    /**
     * Runtime simple class name, sent as the page label for the onPageStart and onPageEnd
     * analytics events.
     */
    private String pageName = this.getClass().getSimpleName();
    /**
     * Filled from the login page config in setupToolbar, which onCreate calls before choosing the
     * screen orientation.
     */
    private boolean landscape = false;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i("UcEmailResetPasswordActivity", "UcEmailResetPasswordActivity-------------------onCreate------------------------");
        Log.w("appPerformance", "  UcEmailResetPasswordActivity  onCreate ");
        // Runs before super.onCreate and touches no views, so landscape is already known when the
        // orientation is requested below.
        setupToolbar();

        // Example: a config value of true for uc_is_landscape gives SCREEN_ORIENTATION_LANDSCAPE
        // and requests landscape; false gives portrait.
        int screenOrientation = this.landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Logger.d("UcEmailResetPasswordActivity", "screenOrientation=" + screenOrientation);
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_component_activity_email_reset_password);
        setTitle(R.string.uc_component_find_password);
        Log.w("appPerformance", "  end UcEmailResetPasswordActivity  setContentView ");
        // Must come after setContentView, because initViews looks up views by id in this layout.
        initViews();
        UcComponentUtils.initDataAnalytics(this);
        Log.w("appPerformance", "  end UcEmailResetPasswordActivity  onCreate ");

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the onPageStart event sent from onResume, using the same page label.
        UcComponentUtils.trackAnalyticsEvent(this, "onPageEnd", pageName);
        UcComponentUtils.trackAnalyticsEvent(this, "onpause", null);
    }

    @Override
    protected void onDestroy() {
        // Clears the input and drops view references. The listeners below null-check nextButton
        // and clearButton because these fields can be null after this point. The catch only logs,
        // so super.onDestroy still runs.
        try {
            nextButton = null;
            if (accountInput != null) {
                accountInput.setText("");
                accountInput = null;
            }
            clearButton = null;
            progressDialog = null;
            org = null;
            inputMethodManager = null;
        } catch (Exception e) {
            Logger.w("UcEmailResetPasswordActivity", "onDestroy:" + Log.getStackTraceString(e));
        }
        super.onDestroy();
    }

    private void setupToolbar() {
        final ComponentBase component = AppFactory.instance().getComponent("com.nd.sdp.uc_component");
        if (component != null) {
            org = component.getProperty("org", "");
        } else {
            Logger.e("UcEmailResetPasswordActivity", "AppFactory.instance().getComponent(\"com.nd.sdp.uc_component\")为空");
        }
        // The config value is unboxed to boolean.
        landscape = (boolean) UcComponentUtils.getLoginPageConfig().get("uc_is_landscape");
    }

    private void initViews() {
        nextButton = (Button) findViewById(R.id.btn_next);
        accountInput = (EmailAutoCompleteTextView) findViewById(R.id.edt_account);
        clearButton = (ImageView) findViewById(R.id.delete_account);
        nextButton.setOnClickListener(nextClickListener);



        accountInput.setTypeface(Typeface.DEFAULT);
        // The config value is a comma-separated list. For example, "example.com,example.org"
        // becomes two suffixes for the autocomplete. An empty or missing value leaves the view's
        // suggestions as they are.
        String emailSuffixString = MapHelper.getStringValueByKey(UcComponentUtils.getLoginPageConfig(), "email_suffix_list", "");
        if (!TextUtils.isEmpty(emailSuffixString)) {
            String[] emailSuffixs = emailSuffixString.split(",");
            accountInput.setEmailSuffixList(Arrays.asList(emailSuffixs));
        }
        // Called after the views are assigned, because it reads and wires accountInput and
        // clearButton.
        setupAccountInput();



        // Switches to the mobile-based reset. finish() removes this screen, so Back from there
        // does not return here.
        findViewById(R.id.tv_reset_password_by_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(UcEmailResetPasswordActivity.this, UcFindPasswordActivity.class);
                startActivity(in);
                finish();
            }
        });

        // Kept in a field so the Next listener can hide the keyboard.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Assigned when the activity is constructed, so it already exists when initViews attaches it.
     */
    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (inputMethodManager != null) {
                int softInputMode = getWindow().getAttributes().softInputMode;
                // The keyboard is hidden only when the window's soft input mode is unspecified and
                // a view has focus.
                if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    if (getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                }
            }
            // The text is trimmed, so input of only spaces counts as empty; that shows a toast and
            // sends nothing.
            final String account = accountInput.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                ToastUtils.showToast(UcEmailResetPasswordActivity.this, getString(R.string.uc_component_input_mobile_or_email), Toast.LENGTH_SHORT);
                return;
            }

            // The dialog shown here is closed in onPostExecute whatever the outcome.
            showProgress();
            new AsyncTask<Void, Void, Object>() {
                @Override
                protected Object doInBackground(Void... params) {
                    try {
                        // A fresh RESET_PASSWORD session is fetched first. Its id and key go with
                        // the account and org into resetPasswordByEmail, and both calls run off
                        // the UI thread.
                        SessionResult sessionResult = UCManager.getInstance().getSession(UCSessionType.RESET_PASSWORD);
                        UCManager.getInstance().resetPasswordByEmail(account, org, sessionResult.getSessionId(), sessionResult.getSessionKey());
                        // null means success. A caught ResourceException is returned rather than
                        // thrown, so onPostExecute on the UI thread can choose the message. Other
                        // exception types are not caught here.
                        return null;
                    } catch (ResourceException e) {
                        Logger.w("UcEmailResetPasswordActivity", "" + e.getMessage());
                        return e;
                    }
                }

                @Override
                protected void onPostExecute(Object object) {
                    super.onPostExecute(object);
                    dismissProgress();
                    // The network-unavailable text is the default, and it is also the fallback
                    // given to getErrorStringResId when the exception maps to nothing more
                    // specific.
                    int msg = R.string.uc_component_network_unavailable;
                    if (object != null) {
                        if (object instanceof ResourceException) {
                            ResourceException ex = (ResourceException) object;
                            msg = ResourceUtils.getErrorStringResId(ex, msg);
                        }
                    } else {
                        Intent in = new Intent(UcEmailResetPasswordActivity.this, UcEmailResetPasswordVerificationActivity.class);
                        in.putExtra("email", account);
                        startActivity(in);
                        finish();
                        // On success the message id is set to 0 rather than to a string resource,
                        // and this screen has already been finished.
                        msg = 0;
                    }

                    ToastUtils.showToastResource(UcEmailResetPasswordActivity.this, msg, Toast.LENGTH_SHORT);
                }
            }.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());
        }
    };

    /**
     * The dialog is created lazily in showProgress, so it may not exist yet.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        // Created once and reused on later clicks. It cannot be dismissed by the user, so only
        // dismissProgress closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.skin_uc_component_login_dialog);
            progressDialog.setMessage(getString(R.string.uc_component_loading));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        // After show(), the dialog content is replaced with the custom layout, and the loading
        // text is set on that layout's message view.
        progressDialog.setContentView(R.layout.uc_component_progress_dialog);
        TextView tv = (TextView) progressDialog.findViewById(R.id.message);
        tv.setText(R.string.uc_component_loading);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UcComponentUtils.trackAnalyticsEvent(this, "onPageStart", pageName);
        UcComponentUtils.trackAnalyticsEvent(this, "onresume", null);
    }

    private void setupAccountInput() {

        // Sets the starting state of the clear button: it is visible only if the field already has
        // text and has focus.
        if (!TextUtils.isEmpty(accountInput.getText().toString()) && accountInput.isFocused()) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
        }
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While typing, visibility depends only on whether the text is empty, not on
                // focus.
                if (TextUtils.isEmpty(s)) {
                    if (clearButton != null) {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (clearButton != null) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nextButton != null) {
                    // Next is enabled only when the trimmed text is non-empty; for example, "  "
                    // leaves it disabled.
                    nextButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
                }
            }
        });
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the clear button even when text remains.
                if (v == accountInput && hasFocus && !TextUtils.isEmpty(accountInput.getText().toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires the watcher above, which hides the clear button and
                // disables Next.
                accountInput.setText("");
            }
        });
    }

}
