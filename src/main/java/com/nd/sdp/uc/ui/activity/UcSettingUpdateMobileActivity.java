/*
 * Shows the signed-in user's current mobile number and lets the user start changing it. onCreate
 * sets the orientation from the login page config, inflates the layout, binds the views and wires
 * the Next button. Each onResume reads the mobile number on the network executor and writes it, or
 * an add-number prompt, into the text view. Next hides the soft keyboard and asks for confirmation
 * in a dialog; only the positive choice opens the component's update-mobile page. onDestroy hides
 * the keyboard again and clears the held references before the base class is destroyed.
 */
package com.nd.sdp.uc.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.util.UcComponentUtils;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.Map;

/**
 * 修改手机号码
 */
public class UcSettingUpdateMobileActivity extends UcBaseActivity {

    /**
     * Simple class name used as the page name for the start and end analytics events.
     */
    private String pageTag = this.getClass().getSimpleName();
    private InputMethodManager inputMethodManager;
    private Button nextButton;
    private TextView mobilePhoneText;

    private boolean isLandscape = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Orientation is requested before super.onCreate; only a Boolean true under
        // uc_is_landscape selects landscape.
        readLandscape();
        int screenOrientation = isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Logger.d("UcSettingUpdateMobileActivity", "screenOrientation=" + screenOrientation);
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.uc_component_activity_setting_update_mobile);
        setTitle(R.string.uc_component_mobile_phone);
        initViews();
        setupToolbar();
        UcComponentUtils.initDataAnalytics(this);
    }

    private void readLandscape() {

        final Map<String, Object> configMap = UcComponentUtils.getLoginPageConfig();
        isLandscape = Boolean.TRUE.equals(configMap.get("uc_is_landscape"));
    }

    @Override
    public void onResume() {
        super.onResume();
        UcComponentUtils.trackAnalyticsEvent(this, "onPageStart", pageTag);
        UcComponentUtils.trackAnalyticsEvent(this, "onresume", null);

        // Reloaded on every resume, so a number changed on the update-mobile page shows when the
        // user comes back to this screen.
        loadMobile();
    }

    @Override
    public void onPause() {
        super.onPause();
        UcComponentUtils.trackAnalyticsEvent(this, "onPageEnd", pageTag);
        UcComponentUtils.trackAnalyticsEvent(this, "onpause", null);
    }

    private void initViews() {
        // May be null; both keyboard-hiding paths check for that before use.
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        nextButton = (Button) findViewById(R.id.btn_next);
        mobilePhoneText = (TextView) findViewById(R.id.tv_mobile_phone);
    }

    protected void setupToolbar() {

        //下一步
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden only when some view has focus, since that view's window
                // token is needed; the check also guards the second getCurrentFocus call.
                if (null != inputMethodManager && null != UcSettingUpdateMobileActivity.this.getCurrentFocus()) {
                    inputMethodManager.hideSoftInputFromWindow(UcSettingUpdateMobileActivity.this
                            .getCurrentFocus()
                            .getWindowToken(),
                            0);
                }

                // The Holo light dialog theme is applied through a ContextThemeWrapper, so the
                // dialog does not take the activity's own theme.
                final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(UcSettingUpdateMobileActivity.this, android.R.style.Theme_Holo_Light_Dialog));
                builder.setMessage(R.string.uc_component_mobile_change_mobile_phone_tip);
                builder.setTitle(R.string.uc_component_mobile_change_mobile_phone);
                builder.setPositiveButton(R.string.uc_component_mobile_change_mobile_phone_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The target page is opened with this activity as context, then the dialog
                        // is dismissed.
                        AppFactory.instance().goPage(UcSettingUpdateMobileActivity.this, "cmp://com.nd.sdp.uc_component/update_mobile");
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(R.string.uc_component_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // Back or an outside tap cancels the dialog; this listener dismisses it the same
                // way the buttons do.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

    }

    @SuppressLint("StaticFieldLeak")
    private void loadMobile() {

        new android.os.AsyncTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(Void... params) {
                // Result is the mobile String, a ResourceException, or null when there is no
                // current user or no number is returned; a null result changes nothing on screen.
                Object result = null;
                try {
                    if (UCManager.getInstance().getCurrentUser() != null) {
                        result = UCManager.getInstance().getCurrentUser().getMobile();
                    }
                } catch (ResourceException exp) {
                    result = exp;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (null != result) {
                    if (result instanceof String) {
                        String mobile = (String) result;
                        // An empty string shows the add-number prompt; a null number never reaches
                        // here, because it leaves result null.
                        if (TextUtils.isEmpty(mobile)) {
                            mobile = getResources().getString(R.string.uc_component_mobile_add_phone_number);
                        }

                        mobilePhoneText.setText(mobile);
                    } else if (result instanceof ResourceException) {
                        // A failed read leaves the previous text in place and shows a network
                        // error toast.
                        com.nd.sdp.uc.ui.ToastUtils.showToastResource(UcSettingUpdateMobileActivity.this,
                                R.string.uc_component_network_error, Toast.LENGTH_SHORT);
                    }
                }

                super.onPostExecute(result);
            }

        }.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());
    }

    @Override
    protected void onDestroy() {

        // Exceptions while hiding the keyboard or clearing references are printed and swallowed,
        // so super.onDestroy still runs.
        try {
            if (null != inputMethodManager && null != UcSettingUpdateMobileActivity.this.getCurrentFocus()) {
                inputMethodManager.hideSoftInputFromWindow(UcSettingUpdateMobileActivity.this
                        .getCurrentFocus()
                        .getWindowToken(),
                        0);
            }

            // References are cleared only after the keyboard is hidden, because hiding it uses
            // inputMethodManager.
            nextButton = null;
            inputMethodManager = null;

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
