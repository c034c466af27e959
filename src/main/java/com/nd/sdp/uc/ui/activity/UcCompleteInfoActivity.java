/*
 * Lets the signed-in user set or change their nickname and reports the outcome to the calling
 * screen through the activity result. onCreate reads the landscape flag, requests the orientation,
 * inflates the layout, wires the Save button, then, if the network is up, reads the
 * "complete_info" and "is_send_event" extras and starts FetchUserInfoTask. That task reloads the
 * current user in the background, stores it in currentUser and pre-fills the input. Save does
 * nothing until currentUser is set; it validates the text and runs UpdateNicknameTask, which picks
 * its success path from infoType. Both tasks share one ProgressDialog through showProgress and
 * dismissProgress.
 */
package com.nd.sdp.uc.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.ui.ToastUtils;
import com.nd.sdp.uc.util.ContextInitializer;
import com.nd.sdp.uc.util.UcComponentUtils;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Map;

/**
 * 该页面主要用于用户输入昵称并调用UC接口进行网络交互，完成昵称更新。<br />
 * 其他页面跳转到此页面涉及的场景。<br/>
 * <ol>
 *     <li>用户注册过程中，需要输入昵称</li>
 *     <li>完善用户信息时，对昵称进行修改</li>
 * </ol>
 * <p/><br/>
 * 屏幕方向由登录页配置中的“uc_is_landscape”决定，默认为竖屏。
 */
public class UcCompleteInfoActivity extends UcBaseActivity {

    /**
     * 昵称输入框
     */
    private EditText nicknameInput;

    /**
     * 进入下一步按钮
     */
    private Button nextButton;


    /**
     * 当前用户的信息
     */
    private User currentUser;

    /**
     * Created on first use by showProgress and reused by both tasks, which only change its
     * message; onDestroy dismisses it and drops the reference.
     */
    private ProgressDialog progressDialog;

    /**
     * 入口标志
     */
    private String infoType;

    /**
     * 取名成功后是否需要进行事件触发
     */
    private boolean sendEvent;

    /**
     * 日志标记
     */
    private String logTag = getClass().getSimpleName();

    /**
     * 是否为横屏显示
     */
    private boolean landscape = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The landscape flag must be read before the orientation is requested and before
        // super.onCreate. Only a Boolean true under "uc_is_landscape" selects landscape; anything
        // else means portrait.
        setupToolbar();
        int screenOrientation = landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Logger.d(logTag, "screenOrientation=" + screenOrientation);
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.uc_component_activity_complete_user_info);
        setTitle(R.string.uc_component_complete_info);

        // bindViews must run before setupSaveButton, which attaches its listener to nextButton;
        // the fetch starts last so nicknameInput already exists when the task fills it.
        bindViews();
        setupSaveButton();
        loadIntentAndRequest();
        UcComponentUtils.initDataAnalytics(this);
    }

    /**
     * Despite its name, this only sets landscape. Boolean.TRUE.equals returns false for a missing
     * key instead of failing on unboxing.
     */
    private void setupToolbar() {
        Map<String, Object> config = UcComponentUtils.getLoginPageConfig();
        landscape = Boolean.TRUE.equals(config.get("uc_is_landscape"));
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page-start and page-end events carry logTag so the analytics can pair this screen's
        // onResume with its onPause.
        UcComponentUtils.trackAnalyticsEvent(this,
                "onPageStart", logTag);
        UcComponentUtils.trackAnalyticsEvent(this,
                "onresume", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        UcComponentUtils.trackAnalyticsEvent(this,
                "onPageEnd", logTag);
        UcComponentUtils.trackAnalyticsEvent(this,
                "onpause", null);
    }

    /**
     * 加载Intent与执行网络请求
     */
    private void loadIntentAndRequest() {
        // When offline, the extras are never read and no fetch runs, so infoType stays null,
        // sendEvent stays false and currentUser stays null; Save then does nothing.
        if (!UcComponentUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastResource(this,
                    R.string.uc_component_network_error, Toast.LENGTH_SHORT);
        } else {
            infoType = this.getIntent().getStringExtra("complete_info");
            // Defaults to true when the caller passes no extra, so the update event fires unless
            // it is turned off.
            sendEvent = this.getIntent().getBooleanExtra("is_send_event", true);

            new FetchUserInfoTask().execute();
        }
    }


    /**
     * 安装保存按钮事件。<br/>
     * 验证输入的昵称：为空时提示；未修改时直接返回；否则发起异步更新昵称。
     * <br/>
     * 注意，更新昵称仅仅支持在线修改，即更新昵称，必须发送网络请求。
     */

    private void setupSaveButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //close keyboard
                if (getCurrentFocus() != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }

                // Until FetchUserInfoTask has stored a user, a click only hides the keyboard.
                if (currentUser != null) {
                    // The input is trimmed, so whitespace-only input counts as empty and " Bob "
                    // is compared as "Bob".
                    String nickname = nicknameInput.getText().toString().trim();
                    if (TextUtils.isEmpty(nickname)) {
                        ToastUtils.showToastResource(UcCompleteInfoActivity.this,
                                R.string.uc_component_empty_nickname, Toast.LENGTH_SHORT);
                        return;
                    }

                    // TextUtils.equals also accepts a null stored nickname. Example: stored "Bob",
                    // typed " Bob " gives "Bob", so the screen returns RESULT_OK without any
                    // request.
                    if (TextUtils.equals(currentUser.getNickName(), nickname)) {
                        // 如果用户没有修改昵称，直接通知更新成功
                        setResult(Activity.RESULT_OK);
                        finish();
                        return;
                    }

                    // Connectivity is checked again here because it may have changed since
                    // onCreate.
                    if (!UcComponentUtils.isNetworkAvailable(UcCompleteInfoActivity.this)) {
                        ToastUtils.showToastResource(UcCompleteInfoActivity.this,
                                R.string.uc_component_network_error, Toast.LENGTH_SHORT);
                    } else {
                        /**
                         * 修改昵称
                         */
                        new UpdateNicknameTask().execute();
                    }

                }
            }
        });

    }


    /**
     * 绑定對應界面元件
     */
    private void bindViews() {
        nicknameInput = (EditText) this.findViewById(R.id.et_nickname);
        nextButton = (Button) this.findViewById(R.id.btn_next);
    }

    /**
     * 关闭进度对话框
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示进度对话框
     *
     * @param msgResId 对话框上的关键字信息提示
     */
    private void showProgress(int msgResId) {
        // A resource id of zero or less shows nothing. Otherwise the single dialog is created if
        // needed, and its message is replaced before it is shown.
        if (msgResId > 0) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(UcCompleteInfoActivity.this);
            }
            progressDialog.setMessage(getString(msgResId));
            progressDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is not left attached to a
        // destroyed activity. The view fields are cleared afterwards, which is why
        // onUserInfoLoaded checks nicknameInput for null.
        try {
            this.dismissProgress();
            if (getCurrentFocus() != null) {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            nicknameInput = null;
            nextButton = null;
            currentUser = null;
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * 获取用户信息的异步请求
     */
    private class FetchUserInfoTask extends AsyncTask<Void, Void, String> {

        /**
         * 设置显示的进度对话框
         */
        @Override
        protected void onPreExecute() {
            showProgress(R.string.uc_component_get_user_info);
        }

        @Override
        protected String doInBackground(Void... params) {
            // A null result means success. The loaded data is not returned here; onUserInfoLoaded
            // reads the user back from UCManager.
            String errorMsg = null;
            try {
                // With no current user nothing is requested and null is returned, so
                // onUserInfoLoaded takes its failure-toast path. The return value of getUserInfo
                // is not used.
                if (UCManager.getInstance().getCurrentUser() != null) {
                    UCManager.getInstance().getCurrentUser()
                            .getUserInfo();
                }
            } catch (AccountException e) {
                errorMsg = e.getErrorMessage();
            }
            return errorMsg;
        }

        /**
         * 关闭进度对话框并显示错误提示，或者显示获取的用户信息
         *
         * @param s if String is null, 正确的用户信息已经通过异步请求获取；如果不为空，value为获取失败的错误信息
         */
        @Override
        protected void onPostExecute(String s) {
            onUserInfoLoaded(s);
        }

        /**
         * Runs on the main thread. Both a null and an empty string count as success; any other
         * string is shown as the error toast.
         */
        protected void onUserInfoLoaded(String s) {
            dismissProgress();
            if (TextUtils.isEmpty(s)) {
                // 请求结果为成功
                if (UCManager.getInstance().getCurrentUser() != null
                        && UCManager.getInstance().getCurrentUser().getUser() != null) {
                    currentUser = UCManager.getInstance().getCurrentUser()
                            .getUser();
                    String nickname = currentUser.getNickName();
                    // An empty nickname leaves the field blank, and the null check covers a task
                    // that finishes after onDestroy.
                    if (!TextUtils.isEmpty(nickname) && nicknameInput != null) {
                        nicknameInput.setText(nickname);
                        // 切换输入法后，导致EditText没有设置SelectionStart的位置，
                        // 此时输入会导致光标跳到最前面
                        nicknameInput.setSelection(nickname.length());
                    }

                } else {
                    ToastUtils.showToastResource(UcCompleteInfoActivity.this,
                            R.string.uc_component_get_user_info_fail, Toast.LENGTH_SHORT);
                }

            } else {
                ToastUtils.showToast(UcCompleteInfoActivity.this, s, Toast.LENGTH_SHORT);
            }

        }
    }

    /**
     * 更新用户昵称的异步请求。<br />
     * 如果更新成功，将更新结果返回用户界面；<br />
     * 如果失败，显示更新失败的错误信息。更新过程中显示进度对话框。
     */
    private class UpdateNicknameTask extends AsyncTask<Void, Void, String> {
        /**
         * Copied from the field in onPreExecute on the UI thread, so doInBackground never reads
         * the view.
         */
        private String nickname;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(R.string.uc_component_mod_user_info);
            nickname = nicknameInput.getText().toString().trim();
        }

        @Override
        protected String doInBackground(Void... params) {
            return updateNickname(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showUpdateResult(result);
        }

        /**
         * 返回更新用户昵称的结果，同时设置进度条的消失
         *
         * @param result 如果更新成功，result为null；如果更新失败，result的值为错误信息
         */
        protected void showUpdateResult(String result) {
            super.onPostExecute(result);
            // 关闭进度对话框
            dismissProgress();
            if (TextUtils.isEmpty(result)) {
                // On success the branch follows infoType: "register" shows a toast and finishes
                // only inside the afterLoginWithCallback callback; "complete_info" may fire the
                // event and then finishes at once; any other value, including null, only closes
                // the dialog and keeps the screen open.
                if ("register".equals(infoType)) {
                    ToastUtils.showToastResource(UcCompleteInfoActivity.this,
                            R.string.uc_component_reg_ok, Toast.LENGTH_SHORT);
                    UcComponentUtils.afterLoginWithCallback(UcCompleteInfoActivity.this, new ContextInitializer() {
                        @Override
                        public void initialize(Context c) {
                            setResult(Activity.RESULT_OK);
                            UcCompleteInfoActivity.this.finish();
                        }
                    });
                } else if ("complete_info".equals(infoType)) {
                    ToastUtils.showToastResource(UcCompleteInfoActivity.this,
                            R.string.uc_component_complete_info_ok, Toast.LENGTH_SHORT);
                    if (sendEvent) {
                        MapScriptable event = new MapScriptable();
                        // The event payload names the field that changed, so event listeners can
                        // tell a nickname update apart.
                        event.put("key_uc_update_info", "param_update_user_nickname");
                        AppFactory.instance().triggerEventAsync(UcCompleteInfoActivity.this,
                                "event_uc_update_info", event);
                    }

                    // RESULT_OK is set so the caller sees the successful update.
                    setResult(Activity.RESULT_OK);
                    UcCompleteInfoActivity.this.finish();
                }

            } else {          //修改失败
                ToastUtils.showToast(UcCompleteInfoActivity.this, result, Toast.LENGTH_SHORT);
            }
        }

        /**
         * 更新用户昵称的网络请求
         *
         * @param params 未使用
         * @return 更新结果，null表示更新成功，否则为更新失败的信息
         */
        protected String updateNickname(Void... params) {
            String ucException = null;
            try {
                // On AccountException its message becomes the return value; a null return tells
                // showUpdateResult the update succeeded.
                UCManager.getInstance().getCurrentUser()
                        .updateUserNickName(nickname);
            } catch (AccountException e) {
                ucException = e.getErrorMessage();
            }
            return ucException;
        }
    }
}
