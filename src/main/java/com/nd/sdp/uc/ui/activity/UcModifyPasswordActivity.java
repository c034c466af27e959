/*
 * Lets a signed-in user change their password by typing the old password, a new one and a
 * confirmation, then sending the change through the current UCManager user. Guests are sent to the
 * login page and the activity finishes at once. A shared text watcher enables the next button and
 * shows clear icons, while a focus listener sets which clear icon shows. On click the input is
 * checked, then a ModifyPasswordTask runs the update off the UI thread and maps any
 * AccountException code to a toast. On success in initialization mode, a posted command resets the
 * user's initialization-password flag before the page closes.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.ui.ToastUtils;
import com.nd.sdp.uc.util.PasswordUtils;
import com.nd.sdp.uc.util.UcComponentUtils;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.frame.command.CommandCallback;
import com.nd.smartcan.frame.command.RequestCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码页
 */
public class UcModifyPasswordActivity extends UcBaseActivity {
    /**
     * Only the text watcher uses this: the button stays disabled until both the new and the
     * confirm field hold at least 6 characters. The configured password rule is checked separately
     * on click.
     */
    private final int minPasswordLength = 6;
    /**
     * Label sent with the onPageStart and onPageEnd analytics events, so both events carry the
     * same name.
     */
    private String pageName = getClass().getSimpleName();
    /**
     * Filled by setupToolbar from the login page config; it must be set before onCreate picks the
     * orientation.
     */
    private boolean isLandscape = false;
    private TextView tipView;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private ImageView clearOldPwButton;
    private ImageView clearNewPwButton;
    private ImageView clearConfirmPwButton;
    private Button nextButton;
    /**
     * Kept so that a click while a task is RUNNING does not start a second update.
     */
    private ModifyPasswordTask modifyTask;
    private ProgressDialog progressDialog;
    private InputMethodManager inputMethodManager;
    /**
     * Read from the "is_initialization_password" intent extra, false if absent. It picks the
     * title, hides the up button, shows the tip, and after success triggers the flag reset.
     */
    private boolean initializationMode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first because it fills isLandscape, which the next line reads. The orientation
        // is requested before super.onCreate.
        setupToolbar();
        // A config value of Boolean.TRUE gives landscape; a missing key, false, or a string "true"
        // all give portrait.
        int orientation = isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Logger.d("UcModifyPasswordActivity", "screenOrientation=" + orientation);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_component_activity_modify_pw);
        setTitle(R.string.uc_component_mod_pw);
        Intent intent = getIntent();
        initializationMode = intent.getBooleanExtra("is_initialization_password", false);
        // For a guest the views are never bound and no listeners are attached; the login page
        // opens with guest mode turned off.
        if (UCManager.getInstance().isGuest()){
            AppFactory.instance().goPage(this, "cmp://com.nd.sdp.uc_component/login?open_guest_mode=false");
            finish();
        } else {
            bindViews();
            setupViews();
            UcComponentUtils.initDataAnalytics(this);
        }
    }

    private void setupToolbar() {
        // Boolean.TRUE.equals returns false for a null map value, so a missing key means portrait.
        isLandscape = Boolean.TRUE.equals(UcComponentUtils.getLoginPageConfig().get("uc_is_landscape"));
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
    }


    @Override
    protected void onDestroy() {
        // Hides the keyboard of the focused view before references are dropped. Any exception is
        // printed and swallowed so super.onDestroy still runs.
        try {
            if (inputMethodManager != null) {
                if (getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                inputMethodManager = null;
            }
            // Also runs on the guest path, where these fields were never set, so the assignments
            // change nothing there.
            tipView = null;
            oldPasswordInput = null;
            newPasswordInput = null;
            confirmPasswordInput = null;
            clearOldPwButton = null;
            clearNewPwButton = null;
            clearConfirmPwButton = null;
            nextButton = null;
            modifyTask = null;
            progressDialog = null;
            textWatcher = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Must run before setupViews, because every listener set there dereferences these fields.
     */
    private void bindViews() {
        tipView = (TextView) findViewById(R.id.tv_tip);
        oldPasswordInput = (EditText) findViewById(R.id.et_old_pw);
        newPasswordInput = (EditText) findViewById(R.id.et_new_pw);
        confirmPasswordInput = (EditText) findViewById(R.id.et_check_new_pw);
        clearOldPwButton = (ImageView) findViewById(R.id.delete_old_pw);
        clearNewPwButton = (ImageView) findViewById(R.id.delete_new_pw);
        clearConfirmPwButton = (ImageView) findViewById(R.id.delete_check_new_pw);
        nextButton = (Button) findViewById(R.id.btn_next);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        oldPasswordInput.setTypeface(Typeface.DEFAULT);
        newPasswordInput.setTypeface(Typeface.DEFAULT);
        confirmPasswordInput.setTypeface(Typeface.DEFAULT);
    }

    private void setupViews() {
        // In initialization mode the up arrow is removed and the explanatory tip is shown;
        // otherwise the tip takes no space.
        if (initializationMode){
            setTitle(R.string.uc_component_mod_init_pw);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
            tipView.setVisibility(View.VISIBLE);
        } else {
            setTitle(R.string.uc_component_mod_pw);
            tipView.setVisibility(View.GONE);
        }
        // One watcher serves all three fields. It rereads every field on each change rather than
        // using the changed text.
        oldPasswordInput.addTextChangedListener(textWatcher);
        newPasswordInput.addTextChangedListener(textWatcher);
        confirmPasswordInput.addTextChangedListener(textWatcher);
        setupClearButtons();
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hidden before any check, so the keyboard is gone whichever toast or progress
                // dialog follows.
                if (inputMethodManager != null && getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                // The checks run in order: exact match of the raw text, then the network, then the
                // configured rule. Only the rule check sees the trimmed new password. For example,
                // "abc123 " and "abc123" fail the match, while "abc123 " typed in both fields
                // passes it, is checked as "abc123", and is sent untrimmed by the task.
                if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                    ToastUtils.showToastResource(UcModifyPasswordActivity.this, R.string.uc_component_pw_not_match, Toast.LENGTH_SHORT);
                } else if (!UcComponentUtils.isNetworkAvailable(UcModifyPasswordActivity.this)) {
                    ToastUtils.showToastResource(UcModifyPasswordActivity.this, R.string.uc_component_network_error, Toast.LENGTH_SHORT);
                } else {
                    int errorCode = PasswordUtils.checkPasswordWithConfig(newPasswordInput.getText().toString().trim());
                    // A positive result is used directly as a string resource id for the toast;
                    // zero or a negative value lets the change proceed.
                    if (errorCode > 0){
                        ToastUtils.showToastResource(UcModifyPasswordActivity.this, errorCode, Toast.LENGTH_SHORT);
                    } else {
                        // A task that is still RUNNING makes the click do nothing. A finished task
                        // is replaced by a new instance, because an AsyncTask can execute only
                        // once.
                        if(modifyTask == null || modifyTask.getStatus() != AsyncTask.Status.RUNNING) {
                            modifyTask = new ModifyPasswordTask();
                            modifyTask.execute();
                            showProgress();
                        }
                    }

                }
            }
        });
    }

    private void setupClearButtons() {
        // Initial state: an icon shows only when its field is focused and non-empty. The same rule
        // is applied later by the watcher and the focus listener.
        if (oldPasswordInput.isFocused() && !TextUtils.isEmpty(oldPasswordInput.getText().toString())) {
            clearOldPwButton.setVisibility(View.VISIBLE);
        } else {
            clearOldPwButton.setVisibility(View.GONE);
        }
        if (newPasswordInput.isFocused() && !TextUtils.isEmpty(newPasswordInput.getText().toString())) {
            clearNewPwButton.setVisibility(View.VISIBLE);
        } else {
            clearNewPwButton.setVisibility(View.GONE);
        }
        if (confirmPasswordInput.isFocused() && !TextUtils.isEmpty(confirmPasswordInput.getText().toString())) {
            clearConfirmPwButton.setVisibility(View.VISIBLE);
        } else {
            clearConfirmPwButton.setVisibility(View.GONE);
        }
        oldPasswordInput.setOnFocusChangeListener(focusChangeListener);
        newPasswordInput.setOnFocusChangeListener(focusChangeListener);
        confirmPasswordInput.setOnFocusChangeListener(focusChangeListener);
        clearOldPwButton.setOnClickListener(clearClickListener);
        clearNewPwButton.setOnClickListener(clearClickListener);
        clearConfirmPwButton.setOnClickListener(clearClickListener);
    }

    /**
     * Created as a field initializer, so it already exists when onCreate reaches setupViews.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Example: old "a", new "abcdef", confirm "abcdeg" enables the button because both new
        // values have length 6, and the mismatch is caught on click. A new password of "abc12"
        // keeps the button disabled.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String oldPassword = oldPasswordInput.getText().toString();
            String newPassword = newPasswordInput.getText().toString();
            String checkNewPassword = confirmPasswordInput.getText().toString();
            boolean ifOldPasswordEmpty = TextUtils.isEmpty(oldPassword);
            boolean ifNewPasswordEmpty = TextUtils.isEmpty(newPassword);
            boolean ifNewPasswordCheckEmpty = TextUtils.isEmpty(checkNewPassword);
            if (nextButton != null) {
                nextButton.setEnabled(!ifOldPasswordEmpty && !ifNewPasswordEmpty && !ifNewPasswordCheckEmpty
                        && newPassword.length() >= minPasswordLength && checkNewPassword.length() >= minPasswordLength);
            }
            // Only the focused field's icon is updated. Clearing a field by its icon also comes
            // through here and hides that icon once the text is empty.
            if (oldPasswordInput.isFocused()) {
                if (!TextUtils.isEmpty(oldPassword)) {
                    clearOldPwButton.setVisibility(View.VISIBLE);
                } else {
                    clearOldPwButton.setVisibility(View.GONE);
                }
            } else if (newPasswordInput.isFocused()) {
                if (!TextUtils.isEmpty(newPassword)) {
                    clearNewPwButton.setVisibility(View.VISIBLE);
                } else {
                    clearNewPwButton.setVisibility(View.GONE);
                }
            } else if (confirmPasswordInput.isFocused()) {
                if (!TextUtils.isEmpty(checkNewPassword)) {
                    clearConfirmPwButton.setVisibility(View.VISIBLE);
                } else {
                    clearConfirmPwButton.setVisibility(View.GONE);
                }
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            // Each call recomputes all three icons: only the view v, when gaining focus with text,
            // can show its icon. A field losing focus hides its own icon and every other one.
            if (v == oldPasswordInput && hasFocus && !TextUtils.isEmpty(oldPasswordInput.getText().toString())) {
                clearOldPwButton.setVisibility(View.VISIBLE);
            } else {
                clearOldPwButton.setVisibility(View.GONE);
            }
            if (v == newPasswordInput && hasFocus && !TextUtils.isEmpty(newPasswordInput.getText().toString())) {
                clearNewPwButton.setVisibility(View.VISIBLE);
            } else {
                clearNewPwButton.setVisibility(View.GONE);
            }
            if (v == confirmPasswordInput && hasFocus && !TextUtils.isEmpty(confirmPasswordInput.getText().toString())) {
                clearConfirmPwButton.setVisibility(View.VISIBLE);
            } else {
                clearConfirmPwButton.setVisibility(View.GONE);
            }
        }
    };

    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // setText("") fires the text watcher, which disables the next button and hides the
            // icon of the focused field.
            if (v == clearOldPwButton) {
                oldPasswordInput.setText("");
            } else if (v == clearNewPwButton) {
                newPasswordInput.setText("");
            } else if (v == clearConfirmPwButton) {
                confirmPasswordInput.setText("");
            }
        }
    };

    private void dismissProgress() {
        // Safe to call before any dialog exists, for example when a failure arrives and no
        // progress was shown.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    private void showProgress() {
        // Created once on first use and reused for later attempts.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        progressDialog.show();
    }


    /**
     * Inner class tied to the activity. It reads the inputs on the UI thread, calls updatePassword
     * in the background, and reports the result back on the UI thread.
     */
    class ModifyPasswordTask extends AsyncTask<Void, Void, Boolean> {
        private String oldPassword;
        private String newPassword;
        /**
         * Set only when updatePassword throws. A false result with this still null means there was
         * no current user or the update returned false.
         */
        AccountException lastException;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Captured here on the UI thread because doInBackground must not read views. Both
            // values are taken untrimmed.
            oldPassword = oldPasswordInput.getText().toString();
            newPassword = newPasswordInput.getText().toString();
        }

        protected Boolean doInBackground(Void... voids) {
            // With no current user the task returns false without an exception, which leads to the
            // generic failure toast.
            CurrentUser user = UCManager.getInstance().getCurrentUser();
            if (user != null) {
                try {
                    return user.updatePassword(oldPassword, newPassword);
                } catch (AccountException e) {
                    Logger.w("UcModifyPasswordActivity", "updatePassword:" + e.getMessage());
                    lastException = e;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onPasswordUpdated(result);
        }

        /**
         * Failure shows a toast chosen from the exception code and keeps the page open for another
         * try. Success shows a toast, posts the flag reset, and closes the page.
         */
        protected void onPasswordUpdated(Boolean updated) {
            if (!updated) {
                // Without an exception there is no code to map, so the generic message is shown
                // and the method returns early.
                if (lastException == null) {
                    ToastUtils.showToastResource(UcModifyPasswordActivity.this, R.string.uc_component_mod_pw_fail, Toast.LENGTH_SHORT);
                    dismissProgress();
                    return;
                }
                LogHandler.e("UcModifyPasswordActivity", "modify password failed, code = " + lastException.getCode().toString());
                LogHandler.e("UcModifyPasswordActivity", "modify password failed, message = " + lastException.getMessage());

                // Known codes map to specific messages; PASSWORD_INVALID means the old password is
                // wrong. Any other code falls through to the generic failure text.
                if (lastException.getCode().equals(Code.INVALID_ARGUMENT)) {
                    ToastUtils.showToastResource(UcModifyPasswordActivity.this, R.string.uc_component_invalid_argument, Toast.LENGTH_SHORT);
                } else if (lastException.getCode().equals(Code.ACCOUNT_NOT_EXIST)) {
                    ToastUtils.showToastResource(UcModifyPasswordActivity.this, R.string.uc_component_account_not_exist, Toast.LENGTH_SHORT);
                } else if (lastException.getCode().equals(Code.PASSWORD_INVALID)) {
                    ToastUtils.showToastResource(UcModifyPasswordActivity.this, R.string.uc_component_old_pw_not_correct, Toast.LENGTH_SHORT);
                } else if (lastException.getCode().equals(Code.PASSWORD_SAME)) {
                    ToastUtils.showToastResource(UcModifyPasswordActivity.this, R.string.uc_component_pw_same, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showToastResource(UcModifyPasswordActivity.this, R.string.uc_component_mod_pw_fail, Toast.LENGTH_SHORT);
                }
                dismissProgress();
            } else {
                ToastUtils.showToastResource(UcModifyPasswordActivity.this, R.string.uc_component_mod_pw_success, Toast.LENGTH_SHORT);

                //修改初始密码，更新扩展字段的值
                new RequestCommand() {
                    @Override
                    public Object execute() throws Exception {

                        if (initializationMode) {
                            Map<String, String> realmExInfo = new HashMap<>();
                            // Writes the extended-info key with the string "false", marking the
                            // initial password as changed.
                            realmExInfo.put("uc.sdp.nd.is_initialization_password", String.valueOf(false));
                            try {
                                CurrentUser user = UCManager.getInstance().getCurrentUser();
                                if (user != null) {
                                    user.updateRealmExInfo(realmExInfo);
                                }
                            } catch (AccountException e) {
                                Logger.w("UcModifyPasswordActivity", "updateRealmExInfo:" + e.getMessage());
                                e.printStackTrace();
                            }
                        }

                        return null;

                    }
                }.post(new CommandCallback<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        LogHandler.i("UcModifyPasswordActivity", "更新初始化密码字段成功");
                    }

                    @Override
                    public void onFail(Exception e) {
                        Logger.e("UcModifyPasswordActivity", "更新初始化密码字段失败：" + e.getMessage());
                    }
                });
                // Does not wait for the command's callback, which only logs, so the page closes
                // right after posting.
                dismissProgress();
                finish();

            }
        }
    }
}
