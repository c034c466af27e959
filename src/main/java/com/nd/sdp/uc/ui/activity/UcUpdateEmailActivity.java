/*
 * Lets the signed-in user bind, unbind or re-verify an email address, choosing the action from the
 * integer extra "isbind_email" read in onCreate: 0 binds the typed address, 1 unbinds after a
 * confirmation dialog, and 2 resends a verification email. initViews sets the tip text, button
 * label and editability from that mode, and a text watcher keeps the next button enabled only for
 * an acceptable address. Each account call runs in an AsyncTask on the shared network executor
 * behind a non-cancelable progress dialog. The task returns the caught ResourceException or null,
 * and onPostExecute turns that into a toast and closes the screen on success. onCreate must read
 * the extras before initViews and onCreateOptionsMenu, because both branch on mode.
 */
package com.nd.sdp.uc.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.Arrays;
import java.util.Map;

/**
 * 绑定邮箱<br/>
 */
public class UcUpdateEmailActivity extends UcBaseActivity {
    private static final String TAG = "UcUpdateEmailActivity";
    private EmailAutoCompleteTextView emailInput;
    private ImageView clearButton;
    private TextView tipView;
    private Button nextButton;
    private ProgressDialog progressDialog;
    private MenuItem editMenuItem;
    private InputMethodManager inputMethodManager;
    /**
     * Page name sent with the onPageStart and onPageEnd analytics events in onResume and onPause.
     */
    private String pageName = getClass().getSimpleName(); // 埋点参数
    private boolean landscape = false; // 是否横屏：true 横屏；false 竖屏
    /**
     * Screen mode from the "isbind_email" extra: 0 bind, 1 unbind, 2 resend verification. It is -1
     * when the extra is absent, which makes onCreate finish the activity.
     */
    private int mode;
    /**
     * Address from the "email" extra, empty when absent; it prefills the input, lets the next
     * button enable for an unchanged address, and makes sendVerificationEmail pass an empty
     * address when the text is unchanged.
     */
    private String currentEmail;
    /**
     * Shared by the next button in every mode; each branch of onClick matches one mode value, so a
     * mode outside 0 to 2 does nothing on click.
     */
    View.OnClickListener nextButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (inputMethodManager != null) {
                // The keyboard is hidden only when the window's soft input mode is unspecified,
                // and only if some view holds focus to supply a window token.
                if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    if (getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                }
            }
            if (mode == 0) {
                bindEmail(emailInput.getText().toString().trim());
            } else if (mode == 2) {
                sendVerificationEmail(emailInput.getText().toString().trim());
            } else if (mode == 1) {
                // Unbinding runs only after the user confirms; the negative button just closes the
                // dialog.
                new AlertDialog.Builder(UcUpdateEmailActivity.this)
                        .setMessage(R.string.uc_component_unbind_email_affirm)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                unbindEmail();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create()
                        .show();
            }
        }

        // The background step returns the ResourceException instead of throwing it, so
        // onPostExecute on the main thread can choose the toast text; bindEmail and
        // sendVerificationEmail follow the same pattern.
        private void unbindEmail() {
            showProgress();
            new AsyncTask<Void, Void, Object>() {
                @Override
                protected Object doInBackground(Void... nothing) {
                    try {
                        UCManager.getInstance().getCurrentUser().unbindEmail();
                    } catch (ResourceException e) {
                        Logger.w(TAG, "registerUserByEmail:" + e.getMessage());
                        return e;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object failed) {
                    super.onPostExecute(failed);
                    // Starts from the generic failure text, which ResourceUtils may replace with a
                    // more specific string for a ResourceException. A null result means success,
                    // which shows the success text and finishes the screen.
                    int mssageId = R.string.uc_component_unbind_email_fail;
                    if (failed != null) {
                        if (failed instanceof ResourceException) {
                            mssageId = ResourceUtils.getErrorStringResId((ResourceException) failed, mssageId);
                        }
                    } else {
                        mssageId = R.string.uc_component_unbind_email_success;
                        UcUpdateEmailActivity.this.finish();
                    }
                    ToastUtils.showToastResource(UcUpdateEmailActivity.this, mssageId, Toast.LENGTH_SHORT);
                    // Also runs after finish() on success; finish only schedules the close, so the
                    // dialog is still dismissed.
                    dismissProgress();
                }
            }.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());
        }

        // The caller passes trimmed text; in mode 0 the button is enabled only for a valid address
        // or the unchanged current one, as afterTextChanged decides.
        private void bindEmail(final String email) {
            showProgress();
            new AsyncTask<Void, Void, Object>() {
                @Override
                protected Object doInBackground(Void... nothing) {
                    try {
                        UCManager.getInstance().getCurrentUser().bindEmail(email);
                    } catch (ResourceException e) {
                        Logger.w(TAG, "registerUserByEmail:" + e.getMessage());
                        return e;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object failed) {
                    super.onPostExecute(failed);
                    int mssageId = R.string.uc_component_bind_email_fail;
                    if (failed != null) {
                        if (failed instanceof ResourceException) {
                            mssageId = ResourceUtils.getErrorStringResId((ResourceException) failed, mssageId);
                        }
                    } else {
                        mssageId = R.string.uc_component_bind_email_success;
                        UcUpdateEmailActivity.this.finish();
                    }
                    ToastUtils.showToastResource(UcUpdateEmailActivity.this, mssageId, Toast.LENGTH_SHORT);
                    dismissProgress();
                }
            }.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG,
            "UcUpdateEmailActivity-------------------onCreate------------------------");
        // Runs before super.onCreate so the landscape flag from the login page config is known
        // when the orientation is requested.
        setupToolbar();
        int screenOrientation =
                landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Logger.d(TAG, "screenOrientation=" + screenOrientation);
        // Example: a config value of Boolean.TRUE gives landscape true, so
        // SCREEN_ORIENTATION_LANDSCAPE is requested; any other value locks portrait.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {// 横屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Read before initViews because the tip, button label, input editability and menu
        // visibility all branch on mode.
        mode = getIntent().getExtras().getInt("isbind_email", -1);
        currentEmail = getIntent().getExtras().getString("email", "");
        // finish() does not return from onCreate, so layout and view setup still run for a
        // negative mode before the activity closes.
        if (mode < 0) {
            Logger.i(TAG, "是否绑定手机不可为空");
            finish();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_component_activity_update_email);
        setTitle(R.string.uc_component_bind_email);
        Log.w("appPerformance", "  end UcUpdateEmailActivity  setContentView ");
        initViews();
        Log.w("appPerformance", "  end UcUpdateEmailActivity  onCreate ");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the onPageStart event sent in onResume under the same page name.
        UcComponentUtils.trackAnalyticsEvent(this, "onPageEnd", pageName);
        UcComponentUtils.trackAnalyticsEvent(this, "onpause", null);
    }

    /* 销毁 */
    @Override
    protected void onDestroy() {
        // Drops the button, dialog and input-method references before base teardown;
        // dismissProgress checks progressDialog for null, so a task finishing after this point
        // skips the dismiss.
        try {
            nextButton = null;
            progressDialog = null;
            inputMethodManager = null;
        } catch (Exception e) {
            Logger.w(TAG, "onDestroy:" + Log.getStackTraceString(e));
        }
        super.onDestroy();
    }

    /** 读取是否横屏的配置 */
    private void setupToolbar() {
        Map<String, Object> loginPageConfig = UcComponentUtils.getLoginPageConfig();// 登录页面的配置参数
        // Only a Boolean true under this key selects landscape; a missing value means portrait.
        landscape = Boolean.TRUE.equals(loginPageConfig.get("uc_is_landscape"));
    }

    /** 初始化页面控件 */
    private void initViews() {
        emailInput = (EmailAutoCompleteTextView) findViewById(R.id.login_account);
        clearButton = (ImageView) findViewById(R.id.delete_account);
        tipView = (TextView) findViewById(R.id.tv_bind_email_tip);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(nextButtonListener);
        emailInput.setTypeface(Typeface.DEFAULT);
        Map<String, Object> loginPageConfig = UcComponentUtils.getLoginPageConfig();// 登录页面的配置参数
        // Comma-separated suffixes, e.g. "a.com,b.org", become the list [a.com, b.org] for
        // autocompletion; an empty or missing value skips the call.
        String emailSuffixListValue = MapHelper.getStringValueByKey(loginPageConfig, "email_suffix_list", "");//邮箱后缀联想列表
        if (!TextUtils.isEmpty(emailSuffixListValue)) {
            emailInput.setEmailSuffixList(Arrays.asList(emailSuffixListValue.split(",")));
        }
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Listeners are attached before the setText below, so prefilling the address fires
        // afterTextChanged and updateClearButton.
        setupListeners();
        if (mode == 0) {
            tipView.setText(R.string.uc_component_unbind_tip);
            nextButton.setText(R.string.uc_component_bind_email);
        } else if (mode == 1) {
            tipView.setText(R.string.uc_component_verified_tip);
            nextButton.setText(R.string.uc_component_unbind_email);
        } else if (mode == 2) {
            tipView.setText(R.string.uc_component_unverified_tip);
            nextButton.setText(R.string.uc_component_resend_email);
        }
        // Only mode 0 lets the user type; modes 1 and 2 show the current address read-only, though
        // mode 2's edit menu can enable it later.
        emailInput.setEnabled(mode == 0);
        nextButton.setEnabled(mode == 0 ? false : true);
        emailInput.setText(currentEmail);
        // Hidden again after setText, because the watcher's updateClearButton ran during it.
        clearButton.setVisibility(View.INVISIBLE);
    }

    /**
     * 监听邮箱输入框<br/>
     */
    private void setupListeners() {
        updateClearButton();
        emailInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                String typedEmail = s.toString().trim();
                nextButton.setEnabled((!TextUtils.isEmpty(currentEmail) && TextUtils.equals(
                        typedEmail, currentEmail))
                        || UcComponentUtils.isValidEmail(typedEmail));
            }
        });
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearButton();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing fires the watcher, which hides this button and re-evaluates the next
                // button.
                emailInput.setText("");
            }
        });
    }

    private void updateClearButton() {
        // Shown only when the input is editable, non-empty and focused, so it stays hidden in
        // modes 1 and 2 until editing is enabled.
        clearButton.setVisibility(emailInput.isEnabled()
                && !TextUtils.isEmpty(emailInput.getText().toString()) && emailInput.isFocused() ?
                View.VISIBLE
                : View.INVISIBLE);
    }

    private void sendVerificationEmail(String email) {
        showProgress();
        final String emailToBind = TextUtils.equals(email, currentEmail) ?
                "" : email;//当用户没有修改邮箱，发送验证邮件则传空
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... nothing) {
                try {
                    UCManager.getInstance().getCurrentUser().bindEmail(emailToBind);
                } catch (ResourceException e) {
                    Logger.w(TAG, "registerUserByEmail:" + e.getMessage());
                    return e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object failed) {
                super.onPostExecute(failed);
                // Same result handling as bindEmail, with the send-failure text as the fallback
                // and the screen finishing once the request succeeds.
                int mssageId = R.string.uc_component_email_send_failure;
                if (failed != null) {
                    if (failed instanceof ResourceException) {
                        mssageId = ResourceUtils.getErrorStringResId((ResourceException) failed, mssageId);
                    }
                } else {
                    mssageId = R.string.uc_component_send_email_success;
                    UcUpdateEmailActivity.this.finish();
                }
                ToastUtils.showToastResource(UcUpdateEmailActivity.this, mssageId, Toast.LENGTH_SHORT);
                dismissProgress();
            }
        }.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is created once and reused. setContentView follows show() because showing a
     * ProgressDialog the first time builds its default content, which would replace a layout set
     * earlier. The message view is then found inside the custom layout.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.skin_uc_component_login_dialog);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        progressDialog.setContentView(R.layout.uc_component_progress_dialog);
        TextView message = (TextView) progressDialog.findViewById(R.id.message);
        message.setText(R.string.uc_component_loading);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UcComponentUtils.trackAnalyticsEvent(this, "onPageStart", pageName);
        UcComponentUtils.trackAnalyticsEvent(this, "onresume", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.uc_component_activity_update_email_menu, menu);
        editMenuItem = menu.findItem(R.id.action_edit);
        // The edit action appears only in mode 2, where the unverified address may be changed
        // before resending.
        editMenuItem.setVisible(mode == 2);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item's title serves as its state. "Edit" switches the title to "Save", unlocks the
        // input and hides the next button; "Save" resends verification with the trimmed text along
        // the same path as the button.
        if (TextUtils.equals(item.getTitle(), getString(R.string.uc_component_edit))) {
            item.setTitle(R.string.uc_component_save);
            emailInput.setEnabled(true);
            nextButton.setVisibility(View.INVISIBLE);
            return true;
        } else if (TextUtils.equals(item.getTitle(), getString(R.string.uc_component_save))) {
            sendVerificationEmail(emailInput.getText().toString().trim());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
