/*
 * Tells the user that a reset email went to the address passed in the "email" extra, and lets them
 * resend it or leave. onCreate reads the extra, then the org and orientation settings, then fills
 * the tip text. The resend link shows a progress dialog and calls sendResetEmail. That method
 * repeats the session-then-reset request on the network executor and reports the result in a
 * toast. The Next button only finishes the screen.
 */
package com.nd.sdp.uc.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.ui.ToastUtils;
import com.nd.sdp.uc.util.ResourceUtils;
import com.nd.sdp.uc.util.UcComponentUtils;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.accountclient.proxy.UCSessionType;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;

public class UcEmailResetPasswordVerificationActivity extends UcBaseActivity {
    /**
     * Taken from the "email" extra set by UcEmailResetPasswordActivity; it is used both in the tip
     * text and for each resend.
     */
    private String email;
    private ProgressDialog progressDialog;
    private String pageName = this.getClass().getSimpleName();
    private String org = "";
    private boolean landscape = false;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i("UcEmailResetPasswordVerificationActivity", "-----------onCreate---start--");
        email = getIntent().getStringExtra("email");
        // finish() only marks the activity to close; the setup below still runs in the same call.
        if (TextUtils.isEmpty(email)) {
            Logger.i("UcEmailResetPasswordVerificationActivity", "邮箱不能为空，关闭");
            finish();
        }
        setupToolbar();
        // The same orientation choice as the first screen: a landscape flag of true requests
        // landscape, false requests portrait.
        int screenOrientation = this.landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Logger.d("UcEmailResetPasswordVerificationActivity", "screenOrientation=" + screenOrientation);
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_component_activity_email_reset_password_verification);
        setTitle(R.string.uc_component_find_password);
        initViews();
        Logger.i("UcEmailResetPasswordVerificationActivity", "-----------onCreate----end--");
    }

    private void setupToolbar() {
        final ComponentBase component = AppFactory.instance().getComponent("com.nd.sdp.uc_component");
        if (component != null) {
            // Stays "" when the component is missing. It is sent with each resend request.
            org = component.getProperty("org", "");
        } else {
            Logger.e("UcEmailResetPasswordVerificationActivity", "AppFactory.instance().getComponent(\"com.nd.sdp.uc_component\")为空");
        }
        landscape = (boolean) UcComponentUtils.getLoginPageConfig().get("uc_is_landscape");
    }

    @Override
    public void onPause() {
        super.onPause();
        UcComponentUtils.trackAnalyticsEvent(this, "onPageEnd", pageName);
        UcComponentUtils.trackAnalyticsEvent(this, "onpause", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        TextView emailTipTV = (TextView) findViewById(R.id.tv_email_tip);
        // The email is placed into the formatted tip string resource.
        emailTipTV.setText(getString(R.string.uc_component_reset_password_by_email_tip, email));

        // This button only closes the screen; it sends nothing.
        findViewById(R.id.btn_next).setOnClickListener(backClickListener);
        findViewById(R.id.tv_resend_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the task starts and closed in onPostExecute after the
                // toast.
                showProgress();
                sendResetEmail();
            }
        });
    }

    private void sendResetEmail() {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // Each resend gets a new RESET_PASSWORD session before calling
                    // resetPasswordByEmail with the stored email and org.
                    SessionResult sessionResult = UCManager.getInstance().getSession(UCSessionType.RESET_PASSWORD);
                    UCManager.getInstance().resetPasswordByEmail(email, org, sessionResult.getSessionId(), sessionResult.getSessionKey());
                    return null;
                } catch (ResourceException e) {
                    Logger.w("UcEmailResetPasswordVerificationActivity", "registerUserByEmail:" + e.getMessage());
                    // The exception is returned so that the UI-thread callback can map it to a
                    // message; null means the request succeeded.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
                // Failure text is the default, and it is the fallback for getErrorStringResId. A
                // null result switches to the success text.
                int msg = R.string.uc_component_email_send_failure;
                if (object != null) {
                    if (object instanceof ResourceException) {
                        ResourceException ex = (ResourceException) object;
                        msg = ResourceUtils.getErrorStringResId(ex, msg);
                    }
                } else {
                    msg = R.string.uc_component_send_email_success;
                }

                ToastUtils.showToastResource(UcEmailResetPasswordVerificationActivity.this, msg, Toast.LENGTH_SHORT);
                dismissProgress();
            }
        }.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        // Created lazily and reused. It has no setMessage; the text comes from the custom layout's
        // message view set after show().
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.skin_uc_component_login_dialog);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("UcEmailResetPasswordVerificationActivity", "onActivityResult, requestCode = " + requestCode + ", resultCode = "
                + resultCode + ", data is null : " + (data == null));
        super.onActivityResult(requestCode, resultCode, data);

        // Closes this screen when request code 1 returns RESULT_OK; any other result is only
        // logged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
