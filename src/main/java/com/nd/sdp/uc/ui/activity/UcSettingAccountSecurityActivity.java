/*
 * Shows the signed-in user's account and security settings: the bound mobile number, the email
 * binding state and an entry to change the password. onCreate sets the screen orientation from the
 * login page config, inflates the layout and binds the views. It then attaches the click handlers,
 * so the views exist before setupToolbar uses them. Each onResume starts loadUser, which fetches
 * fresh user info on the network executor behind a progress dialog and stores it in the user
 * field. The click handlers read that field to choose where to go, and reload instead while it is
 * still null.
 */
package com.nd.sdp.uc.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.ui.ToastUtils;
import com.nd.sdp.uc.util.UcComponentUtils;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Map;

/**
 * 账号与安全
 */
public class UcSettingAccountSecurityActivity extends UcBaseActivity {

    /**
     * Simple class name, sent as the page name with the onPageStart and onPageEnd analytics
     * events.
     */
    private String pageTag = this.getClass().getSimpleName();

    private View mobilePhoneView;
    private TextView mobilePhoneText;

    private View emailView;
    private TextView emailText;

    private TextView modifyPasswordText;

    private ProgressDialog progressDialog;

    /**
     * Last user fetched by loadUser; stays null until a fetch succeeds, and the click handlers
     * treat null as a signal to reload rather than navigate.
     */
    private User user;

    private boolean isLandscape = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Orientation is requested before super.onCreate and before any layout is inflated.
        readLandscape();
        int screenOrientation = isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Logger.d("UcSettingAccountSecurityActivity", "screenOrientation=" + screenOrientation);
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.uc_component_activity_setting_account_security);
        setTitle(R.string.uc_component_mobile_account_security);
        initViews();
        setupToolbar();
        UcComponentUtils.initDataAnalytics(this);

    }

    private void readLandscape() {

        // Only a Boolean true under "uc_is_landscape" in the login page config selects landscape.
        final Map<String, Object> configMap = UcComponentUtils.getLoginPageConfig();
        isLandscape = Boolean.TRUE.equals(configMap.get("uc_is_landscape"));
    }

    @SuppressLint("StaticFieldLeak")
    private void loadUser() {

        // With no signed-in user nothing is fetched and no dialog is shown, so the texts keep
        // their previous contents.
        if(UCManager.getInstance().getCurrentUser() == null) return;

        // Shown on the UI thread before the task starts; onPostExecute and onPause both dismiss
        // it.
        showProgress();

        new android.os.AsyncTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(Void... params) {
                // Result is a User on success, the AccountException on failure, or null if the
                // current user is gone by the time the task runs; onPostExecute branches on these
                // three cases.
                Object result = null;
                try {
                      if (UCManager.getInstance().getCurrentUser() != null) {
                    result = UCManager.getInstance().getCurrentUser().getUserInfo(true);
                    }
                } catch (AccountException exp) {

                    result = exp;
                }
                return result;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The texts are disabled while loading and re-enabled in onPostExecute whatever
                // the outcome.
                mobilePhoneText.setEnabled(false);
                emailText.setEnabled(false);
            }

            @Override
            protected void onPostExecute(Object result) {
                if (null != result) {
                    if (result instanceof User) {
                        user = (User) result;
                        {
                            String phone_number_str = user.getMobile();
                            // An empty or null mobile shows the add-number prompt instead.
                            if (TextUtils.isEmpty(phone_number_str)) {

                                phone_number_str = getResources().getString(R.string.uc_component_mobile_add_phone_number);
                            }

                            mobilePhoneText.setText(phone_number_str);
                        }
                        {
                            int isbindEmail = user.getIsbindEmail();
                            // Binding states 0, 1 and 2 map to unbound, verified and unverified;
                            // any other value leaves the email text as it was.
                            if (0 == isbindEmail) {

                                emailText.setText(R.string.uc_component_unbind);//未绑定
                            } else if (1 == isbindEmail) {

                                emailText.setText(R.string.uc_component_verified);//已验证
                            } else if (2 == isbindEmail) {

                                emailText.setText(R.string.uc_component_unverified);//未验证
                            }
                        }

                    } else if (result instanceof AccountException) {

                        // A failed fetch keeps any earlier user and only shows a network error
                        // toast.
                        ToastUtils.showToastResource(UcSettingAccountSecurityActivity.this,
                                R.string.uc_component_network_error, Toast.LENGTH_SHORT);
                    }
                }
                mobilePhoneText.setEnabled(true);
                emailText.setEnabled(true);
                dismissProgress();

                super.onPostExecute(result);
            }
        }.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());
    }

    @Override
    public void onResume() {
        super.onResume();
        UcComponentUtils.trackAnalyticsEvent(this, "onPageStart", pageTag);
        UcComponentUtils.trackAnalyticsEvent(this, "onresume", null);

        loadUser();
    }

    @Override
    public void onPause() {
        super.onPause();
        UcComponentUtils.trackAnalyticsEvent(this, "onPageEnd", pageTag);
        UcComponentUtils.trackAnalyticsEvent(this, "onpause", null);

        // Dismisses the dialog if a load is still running when the page leaves the foreground.
        dismissProgress();
    }


    private void initViews() {

        mobilePhoneView = findViewById(R.id.vw_mobile_phone);
        mobilePhoneText = (TextView) findViewById(R.id.tv_mobile_phone);

        emailView = findViewById(R.id.vw_email);
        emailText = (TextView) findViewById(R.id.tv_email);
        // The email row is shown only when the login page config holds Boolean true under
        // open_register_account_by_email; otherwise it takes no space.
        emailView.setVisibility(Boolean.TRUE.equals(UcComponentUtils.getLoginPageConfig().
                get("open_register_account_by_email")) ? View.VISIBLE : View.GONE);

        modifyPasswordText = (TextView) findViewById(R.id.tv_modify_password);
    }

    protected void setupToolbar() {
        mobilePhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before user info has loaded, a tap retries the load instead of navigating.
                if (null == user) {
                    loadUser();
                } else {
                    // With no mobile bound, the component's update-mobile page opens directly;
                    // with one bound, UcSettingUpdateMobileActivity shows the number first and
                    // asks for confirmation before changing it.
                    if (TextUtils.isEmpty(user.getMobile())) {
                        AppFactory.instance().goPage(getApplicationContext(), "cmp://com.nd.sdp.uc_component/update_mobile");
                    } else {
                        startActivity(new Intent(UcSettingAccountSecurityActivity.this, UcSettingUpdateMobileActivity.class));
                    }
                }
            }
        });

        modifyPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppFactory.instance().goPage(getApplicationContext(), "cmp://com.nd.sdp.uc_component/modify_password");
            }
        });

        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null == user) {
                    loadUser();
                } else {
                    Intent intent = new Intent(UcSettingAccountSecurityActivity.this, UcUpdateEmailActivity.class);
                    // The email screen receives the binding state and address from the last loaded
                    // user, so it reflects the state at load time.
                    intent.putExtra("isbind_email", user.getIsbindEmail());
                    intent.putExtra("email", user.getEmail());
                    UcSettingAccountSecurityActivity.this.startActivity(intent);
                }
            }
        });

    }

    private void dismissProgress() {

        if (null != progressDialog)
            progressDialog.dismiss();
    }

    private void showProgress() {

        // The dialog is built once and reused across loads; back presses and outside taps cannot
        // close it, so it only closes through dismissProgress.
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(UcSettingAccountSecurityActivity.this, R.style.skin_uc_component_login_dialog);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        progressDialog.show();
        // The custom layout replaces the dialog's content after show(), and the message view is
        // looked up in that layout, so these lines must stay in this order.
        progressDialog.setContentView(R.layout.uc_component_progress_dialog);
        TextView messageTV = (TextView) progressDialog.findViewById(R.id.message);
        messageTV.setText(R.string.uc_component_loading);
    }

}
