/*
 * Shows an update dialog for the version passed in the launch intent, then either hands the
 * download to DownloadService or downloads inside the dialog itself. onCreate binds the views,
 * applies optional styling from DownSelfViewManager, initialises DataTransfer and registers a
 * broadcast receiver, then picks the forced or the optional layout. The buttons lead to
 * prepareUpdate, which delegates to the service and closes the dialog, or to retryDownload.
 * retryDownload prefers a patch, merging and verifying it before install and falling back to the
 * full package. setUpdateStatus switches which layout is visible, and downloadTaskId tracks the
 * running transfer so onDestroy can stop it.
 */
package com.nd.component.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.skin.Skin;
import com.nd.component.R;
import com.nd.component.view.DownloadProgressBar;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.datatransfer.DataProcessOptions;
import com.nd.smartcan.datatransfer.DataTransfer;
import com.nd.smartcan.datatransfer.DataTransferConfiguration;
import com.nd.smartcan.datatransfer.download.BaseFileDownLoader;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.datatransfer.process.DefaultDataProcessorForDownFile;
import com.nd.smartcan.frame.update.VersionInfo;
import com.nd.smartcan.frame.util.NetWorkMonitor;

import java.io.File;

public class DownloadActivity extends Activity implements View.OnClickListener {

    private static String TAG = DownloadActivity.class.getSimpleName();
    /**
     * Dialog width in dp, converted to pixels in onCreate.
     */
    private static int DIALOG_WIDTH_DP = 280;
    private LinearLayout rootLayout;
    private DownloadProgressBar updateProgress;
    private TextView txtProgress;
    private TextView txtTitle;
    private TextView txtContent;
    private TextView txt3gNetworkTip;
    private TextView txtDownloadFailedTip;
    private View progressLayout;
    private View unforceFuncLayout;
    private View retryLayout;
    private Button btnRetry;
    Button btnUpdate;
    Button btnCancel;
    Button btnForceCancel;
    private View tipDivider;
    private VersionInfo versionInfo;
    private BroadcastReceiver receiver;
    /**
     * Task id returned by DataTransfer.downFile. It is reset to "" whenever a transfer ends, so
     * onDestroy stops only a transfer still running.
     */
    private String downloadTaskId;
    private Skin skin;

    /**
     * Last state passed to setUpdateStatus; cleared in onDestroy.
     */
    private UPDATE_STATUS updateStatus;
    /**
     * Read from the launch intent. When true, onResume does not start the automatic WiFi download.
     */
    private boolean isMultiCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with skin.detach() in onDestroy.
        skin = Skin.attach(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside the dialog does not close it.
        setFinishOnTouchOutside(false);

        setContentView(R.layout.maincomponent_download_dialog);
        // Views must be bound first, because refreshNetworkTip, showTitle, showContent and
        // setUpdateStatus below all use them.
        bindViews();

        //设置dialog的宽度
        getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = Tools.dipToPx(this, DIALOG_WIDTH_DP);
        getWindow().setAttributes(params);

        // The dialog needs the version info; without it the activity closes at once.
        versionInfo = (VersionInfo) getIntent().getSerializableExtra(".EXTRA_VERSION_INFO");
        if (null == versionInfo) {
            finish();
            LogHandler.d(TAG, "version info error");
            return;
        }

        // The title text omits the version name unless version_name is non-empty.
        String content = getString(R.string.maincomponent_download_content_without_name);
        if (null != versionInfo) {
            if (!TextUtils.isEmpty(versionInfo.version_name)) {
                content = getString(R.string.maincomponent_download_content, versionInfo.version_name);
            }
        }
        String describe = "";
        if (null != versionInfo) {
            if (!TextUtils.isEmpty(versionInfo.version_describe)) {
                describe = versionInfo.version_describe;
            }
        }

        refreshNetworkTip();
        showTitle(content);

        showContent(describe);
        // A forced update shows only the retry layout, relabelled "update now", so it offers no
        // cancel-and-continue path. An optional update shows the layout with update and cancel
        // buttons.
        if (versionInfo.isForceUpdate()) {
            setUpdateStatus(UPDATE_STATUS.FORCE_UPDATE);
        } else {
            setUpdateStatus(UPDATE_STATUS.UNFORCE_UPDATE);
        }
        isMultiCheck = getIntent().getBooleanExtra(".IS_MULTI_CHECK", false);

    }


    @Override
    protected void onResume() {
        super.onResume();
        if (versionInfo == null) {
            finish();
            LogHandler.d(TAG, "version info is null");
            return;
        }
        // 处于WiFi网络时静默下载
        if (ConnectivityManager.TYPE_WIFI == NetWorkMonitor.instance().getCurrentType() && !isMultiCheck) {
            // This runs on every resume. For an optional update it calls prepareUpdate(true),
            // which either leaves a valid downloaded file alone or starts DownloadService and
            // closes the dialog. Forced updates always wait for the user to press the button.
            if (!versionInfo.isForceUpdate())//非强制更新时自动下载
                prepareUpdate(true);
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from bindViews; clearing the field prevents a second
        // unregister.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // Stops an in-dialog transfer that has not finished. Finished or failed transfers have
        // already cleared the id.
        if (!TextUtils.isEmpty(downloadTaskId))
            DataTransfer.getInstance().stop(downloadTaskId);

        try {
            if (null != txtContent ){
                txtContent.setMovementMethod(null);
                txtContent = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        unforceFuncLayout = null;
        progressLayout = null;
        retryLayout = null;
        btnRetry = null;
        updateProgress = null;
        txtTitle = null;
        txtDownloadFailedTip = null;
        txt3gNetworkTip = null;
        tipDivider = null;
        txtProgress = null;
        versionInfo = null;
        updateStatus = null;
        rootLayout = null;
        btnUpdate = null;
        btnCancel=null;
        btnForceCancel=null;
        // Releases the skin attached in onCreate.
        skin.detach();
        super.onDestroy();
    }

    /**
     * Finds all views and applies the custom styling before the click listeners are attached. It
     * then configures DataTransfer with a Handler created on the calling thread, which is the main
     * thread since this runs from onCreate. Last, it registers the connectivity and exit receiver.
     */
    private void bindViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_bg);
        unforceFuncLayout = findViewById(R.id.unforce_func_layout);
        progressLayout = findViewById(R.id.progress_layout);
        retryLayout = findViewById(R.id.retry_layout);
        updateProgress = (DownloadProgressBar) findViewById(R.id.update_progress);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtContent = (TextView) findViewById(R.id.txt_content);
        txtContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        txtProgress = (TextView) findViewById(R.id.txt_progress);

        txt3gNetworkTip = (TextView) findViewById(R.id.txt_3g_network_tip);
        tipDivider = findViewById(R.id.tip_devider);
        txtDownloadFailedTip = (TextView) findViewById(R.id.txt_download_failed_tip);
        btnRetry = (Button) findViewById(R.id.btn_retry);
        btnUpdate = (Button) findViewById(R.id.btn_update);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnForceCancel = (Button) findViewById(R.id.btn_force_cancel);
        applyCustomLayout();
        btnUpdate.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
        btnForceCancel.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // DataTransfer is a shared instance, so this configuration is applied again each time the
        // dialog is created.
        DataTransferConfiguration configuration = new DataTransferConfiguration.Builder(DownloadActivity.this)
                .fileDownloader(new BaseFileDownLoader())
                .handler(new Handler())
                .build();
        DataTransfer.getInstance().init(configuration);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("com.nd.smartcan.appfactory.intent.action.ACTION_DOWNLOAD_EXIT");
        // A connectivity change re-evaluates the mobile-network tip. The exit action lets other
        // code close this dialog by broadcast.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                    refreshNetworkTip();
                } else if ("com.nd.smartcan.appfactory.intent.action.ACTION_DOWNLOAD_EXIT".equals(intent.getAction())) {
                    finish();
                }
            }
        };
        registerReceiver(receiver, filter);
    }

    /**
     * Each style attribute is applied only if the matching helper finds it set. Anything left
     * unset keeps the value from the layout.
     */
    private void applyCustomLayout () {
        StyleAttributes builder = DownSelfViewManager.INSTANCE.getUpdateDlgCustomBuilt();
        if (builder != null) {
            applyBackground(rootLayout, builder.getDialogBackground());
            applyBackground(btnCancel, builder.getCancelBackground());
            applyTextColor(btnCancel, builder.getCancelTextColor());
            applyTextSize(btnCancel, builder.getCancelTextSize());
            applyBackground(btnForceCancel, builder.getForceCancelBackground());
            applyTextColor(btnForceCancel, builder.getForceCancelTextColor());
            applyTextSize(btnForceCancel, builder.getForceCancelTextSize());
            applyBackground(btnRetry, builder.getRetryBackground());
            applyTextColor(btnRetry, builder.getRetryTextColor());
            applyTextSize(btnRetry, builder.getRetryTextSize());
            applyBackground(btnUpdate, builder.getUpdateBackground());
            applyTextColor(btnUpdate, builder.getUpdateTextColor());
            applyTextSize(btnUpdate, builder.getUpdateTextSize());
            applyText(txtContent, builder.getContentText());
            applyTextColor(txtContent, builder.getContentTextColor());
            applyTextSize(txtContent, builder.getContentTextSize());
            applyText(txtDownloadFailedTip, builder.getFailedTipText());
            applyTextColor(txtDownloadFailedTip, builder.getFailedTipTextColor());
            applyTextSize(txtDownloadFailedTip, builder.getFailedTipTextSize());
            applyText(txt3gNetworkTip, builder.getNetworkTipText());
            applyTextSize(txt3gNetworkTip, builder.getNetworkTipTextSize());
            applyTextColor(txt3gNetworkTip, builder.getNetworkTipTextColor());
            applyText(txtTitle, builder.getTitleText());
            applyTextColor(txtTitle, builder.getTitleTextColor());
            applyTextSize(txtTitle, builder.getTitleTextSize());

        }

    }

    /**
     * A size of zero or less counts as unset.
     */
    private void applyTextSize(TextView view, float textSize) {
        if (view != null && textSize > 0) {
            view.setTextSize(textSize);
        }
    }

    private void applyText(TextView view, CharSequence charSequence) {
        if (view != null && charSequence != null) {
            view.setText(charSequence);
        }
    }

    /**
     * Integer.MAX_VALUE marks an unset colour. Any other int is applied, including opaque ARGB
     * colours such as 0xFF000000, which are negative.
     */
    private void applyTextColor(TextView view, int color) {
        if (view != null && color < Integer.MAX_VALUE) {
            view.setTextColor(color);

        }
    }

    /**
     * Treated as a drawable resource id; zero or less counts as no background.
     */
    private void applyBackground(View view, int background) {
        if (view != null && background > 0) {
            view.setBackgroundResource(background);
        }
    }

    /**
     * Shows the tip whenever WiFi is not connected. The divider is recomputed because it depends
     * on this tip.
     */
    private void refreshNetworkTip() {
        //如果不是wifi就显示提示文字
        if (!UpdateUtils.isWifiConnected(this)) {
            txt3gNetworkTip.setVisibility(View.VISIBLE);
        } else {
            txt3gNetworkTip.setVisibility(View.GONE);
        }
        refreshDividerVisibility();
    }

    private void showTitle(String title) {
        txtTitle.setText(title);
    }

    /**
     * An empty description hides the content view rather than showing a blank area.
     */
    private void showContent(String content) {
        if (TextUtils.isEmpty(content)) {
            txtContent.setVisibility(View.GONE);
        } else {
            txtContent.setVisibility(View.VISIBLE);
            txtContent.setText(content);
        }
    }

    /**
     * Expects a percentage from 0 to 100. The maximum is set again on each call, so the bar needs
     * no separate setup.
     */
    private void updateProgress(int progress) {
        updateProgress.setMaxCount(100);
        updateProgress.setCurrentCount(progress);
        txtProgress.setText(progress + "%");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Skips the default back handling for the first back press, so the back key does not
        // dismiss the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // btn_update, shown for optional updates, hands off to the service. btn_retry, shown for
        // forced updates and after a failure, downloads in the dialog. btn_cancel postpones the
        // reminder and closes the dialog, while btn_force_cancel exits the app.
        int id = v.getId();
        if (id == R.id.btn_update){
            prepareUpdate(false);
        }else if (id == R.id.btn_retry){
            retryDownload();
        }else if (id == R.id.btn_cancel){
            saveNextUpdateTime();
            finish();
        } else if (id == R.id.btn_force_cancel){
            cancelForceUpdate();
        }

    }

    /**
     * Stores the time before which the update should not be offered again. The interval comes, in
     * days, from the main component's property, or is 0 if that component is missing.
     */
    private void saveNextUpdateTime() {
        ComponentBase base = AppFactory.instance().getComponent("com.nd.smartcan.appfactory.demo.main_component");
        int interval = 0;
        if (base != null) {
            interval = base.getPropertyInt("dont_remind_update_interval", 0);
        }
        // The 24L makes the product long before it can overflow int. For example, an interval of 3
        // adds 259,200,000 ms, and 0 stores the current time.
        long nextUpdateTimeMillis = System.currentTimeMillis() + interval * 24L * 60 * 60 * 1000;
        SharedPreferencesUtil util = new SharedPreferencesUtil(this);
        util.putLong("next_update_timeMillis", nextUpdateTimeMillis);
    }

    /**
     * 准备更新
     */
    private void prepareUpdate(boolean isBackground) {
        //检查SDCard是否可用
        if (!isSdCardMounted()) {
            Toast.makeText(this, getString(R.string.maincomponent_SDCard_unavailable), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        String fileName = getLocalApkPath();
        // Checks the file at the expected path against versionInfo; a missing or mismatched file
        // yields false.
        boolean result = UpdateUtils.verifyFileIntegrity(fileName, versionInfo);

        if (result) {
            // In background mode a valid file only gets logged, and the dialog stays open for the
            // user to choose.
            if (isBackground) {
                Log.i(TAG, "后台下载，需弹出窗口");
            } else {
                Log.i(TAG, "弹出窗口，直接安装");
                Tools.installApk(fileName, this);
                finish();
            }
        } else {
            Log.i(TAG, "本地已有的apk文件不存在或者MD5不匹配");
            //如果文件校验失败，删除掉该文件
            File downloadFile = new File(fileName);
            // Removes the bad file so the next download does not start from corrupt data.
            if (downloadFile.isFile() && downloadFile.exists()) {
                downloadFile.delete();
            }

            //没网不启动服务
            if (!UpdateUtils.checkNetworkAvailable(this)) {
                finish();
                return;
            }

            // The service receives the version info and the background flag; this dialog closes
            // right after handing off.
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtra(".EXTRA_VERSION_INFO", versionInfo);
            intent.putExtra(".IS_BACKGROUND_DOWNLOAD", isBackground);
            startService(intent);
            finish();
        }
    }

    //重试
    private void retryDownload() {
        //检查SDCard是否可用
        if (!isSdCardMounted()) {
            Toast.makeText(this, getString(R.string.maincomponent_SDCard_unavailable), Toast.LENGTH_SHORT).show();
            return;
        }

        if (null == versionInfo)
            return;

        if (TextUtils.isEmpty(versionInfo.download_url))
            return;

        String fileName = getLocalApkPath();
        boolean result = UpdateUtils.verifyFileIntegrity(fileName, versionInfo);
        if (result) {
            Log.i(TAG, "弹出窗口，直接安装");
            // Also exits the app, through cancelForceUpdate.
            installApk(fileName);
        } else {
            Log.i(TAG, "本地apk文件不存在或者MD5不匹配");
            //如果文件校验失败，删除掉该文件
            File downloadFile = new File(fileName);
            if (downloadFile.isFile() && downloadFile.exists()) {
                downloadFile.delete();
            }
            if (!UpdateUtils.checkNetworkAvailable(this)) {
                return;
            }
            // A patch URL is preferred. The patch goes to its own path and is merged into the full
            // package in onNotifyPostExecute, with the full download used as a fallback.
            if (TextUtils.isEmpty(versionInfo.patch_download_url)) {
                downloadApk(versionInfo.download_url, getLocalApkPath());
                setUpdateStatus(UPDATE_STATUS.DOWNLOADING);
            } else {
                downloadApk(versionInfo.patch_download_url, getPatchApkPath());
                setUpdateStatus(UPDATE_STATUS.DOWNLOADING);
            }
        }
    }

    /**
     * Starts one transfer and stores its id. When the patch URL fails, its callbacks and the catch
     * block start a new download of the full package. When the full package fails, they show
     * DOWNLOAD_FAILED. Success is checked by verifying the file at the local package path,
     * whatever URL was fetched.
     */
    private void downloadApk(final String url, String filePath) {
        try {
            IDataProcessListener dataProcessListener = new IDataProcessListener() {
                @Override
                public void onNotifyBeginExecute(String taskUrl, String taskFilePath, boolean isRun) {

                }

                @Override
                public void onNotifyProgress(String taskUrl, String taskFilePath, boolean isRun, long total, long length) {
                    // Percentage from the two counters; for example, total 512 and length 2048
                    // give 25.
                    updateProgress((int) (100L * total / length));
                }

                @Override
                public void onNotifyPostExecute(String taskUrl, String taskFilePath, boolean isRun, Object o) {
                    // Compares the URL this transfer was started with to tell a patch download
                    // from a full one.
                    if (TextUtils.equals(url, versionInfo.patch_download_url)) {
                        // A non-empty result from mergePatch is taken as a successful merge; an
                        // empty one falls back to the full package.
                        if (!TextUtils.isEmpty(UpdateUtils.mergePatch(DownloadActivity.this, versionInfo))) {
                            // The merged package is verified before install. On a mismatch it is
                            // deleted and the full package is downloaded, which replaces
                            // downloadTaskId with the new task.
                            if (!UpdateUtils.verifyFileIntegrity(getLocalApkPath(), versionInfo)) {
                                File downloadFile = new File(getLocalApkPath());
                                if (downloadFile != null && downloadFile.exists()) {
                                    downloadFile.delete();
                                }
                                downloadApk(versionInfo.download_url, getLocalApkPath());
                            } else {
                                installApk(getLocalApkPath());
                                downloadTaskId = "";
                            }
                        } else {
                            downloadApk(versionInfo.download_url, getLocalApkPath());
                        }
                    } else {
                        // A completed full download still has to pass verification. A failed check
                        // deletes the file and shows the retry layout with the failure tip.
                        if (!UpdateUtils.verifyFileIntegrity(getLocalApkPath(), versionInfo)) {
                            File downloadFile = new File(getLocalApkPath());
                            if (downloadFile != null && downloadFile.exists()) {
                                downloadFile.delete();
                            }
                            setUpdateStatus(UPDATE_STATUS.DOWNLOAD_FAILED);
                            downloadTaskId = "";
                        } else {
                            installApk(getLocalApkPath());
                            downloadTaskId = "";
                        }
                    }
                }

                @Override
                public void onNotifyPostFail(String taskUrl, String taskFilePath, boolean isRun, Exception exception) {
                    // Applies the same fallback rule as a completed but bad patch: a failed patch
                    // leads to the full package, and a failed full package to the failure state.
                    if (TextUtils.equals(url, versionInfo.patch_download_url)) {
                        // 如果是下载补丁包失败
                        downloadApk(versionInfo.download_url, getLocalApkPath());
                    } else {
                        // 如果是下载完整包失败
                        setUpdateStatus(UPDATE_STATUS.DOWNLOAD_FAILED);
                        downloadTaskId = "";
                    }
                }
            };
            DataProcessOptions options = new DataProcessOptions.Builder()
                    .fileDownloader(new BaseFileDownLoader())
                    .dataProcessor(new DefaultDataProcessorForDownFile())
                    .build();
            // The returned id is what onDestroy passes to stop().
            downloadTaskId = DataTransfer.getInstance().downFile(url, filePath, dataProcessListener, options);
        } catch (Exception e) {
            Logger.w(TAG, "下载失败：" + e.getMessage());
            // A download that throws on start is handled the same way as onNotifyPostFail.
            if (TextUtils.equals(url, versionInfo.patch_download_url)) {
                // 如果是下载补丁包失败
                downloadApk(versionInfo.download_url, getLocalApkPath());
            } else {
                // 如果是下载完整包失败
                setUpdateStatus(UPDATE_STATUS.DOWNLOAD_FAILED);
                downloadTaskId = "";
            }
        }
    }

    /**
     * Each state maps to one visible layout in setUpdateStatus.
     */
    public enum UPDATE_STATUS {
        FORCE_UPDATE,
        UNFORCE_UPDATE,
        DOWNLOADING,
        DOWNLOAD_FAILED
    }

    /**
     * Launches the installer, then exits the app and closes the dialog through cancelForceUpdate.
     */
    private void installApk(String fileName) {
        Tools.installApk(fileName, this);
        cancelForceUpdate();
    }

    private String getLocalApkPath() {
        return UpdateUtils.getDownloadFilePath(this, versionInfo);
    }

    private String getPatchApkPath() {
        return UpdateUtils.getPatchDownloadFilePath(this, versionInfo);
    }

    /**
     * 判断SD卡是否正常挂载
     */
    private boolean isSdCardMounted() {
        // True only for the mounted, writable state; read-only or absent storage counts as
        // unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Used both for the forced-update cancel button and after starting an install.
     */
    private void cancelForceUpdate() {
        //退出程序
        UpdateUtils.exitApp(this);
        finish();
    }

    /**
     * Hides every state layout first, then shows the one for the new state. The divider is
     * refreshed before the switch, while the failure tip is hidden. It is refreshed again in
     * DOWNLOAD_FAILED once that tip becomes visible.
     */
    private void setUpdateStatus(UPDATE_STATUS status) {
        updateStatus = status;

        retryLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        unforceFuncLayout.setVisibility(View.GONE);
        txtDownloadFailedTip.setVisibility(View.GONE);
        refreshDividerVisibility();

        switch (status) {
            case FORCE_UPDATE:
                retryLayout.setVisibility(View.VISIBLE);
                btnRetry.setText(getString(R.string.maincomponent_update_now));

                break;
            case UNFORCE_UPDATE:
                unforceFuncLayout.setVisibility(View.VISIBLE);

                break;
            case DOWNLOADING:
                progressLayout.setVisibility(View.VISIBLE);
                break;
            case DOWNLOAD_FAILED:
                retryLayout.setVisibility(View.VISIBLE);
                txtDownloadFailedTip.setVisibility(View.VISIBLE);
                txtDownloadFailedTip.setText(getString(R.string.maincomponent_download_file_failed));
                btnRetry.setText(getString(R.string.maincomponent_retry));
                refreshDividerVisibility();

                break;
        }
    }

    private void refreshDividerVisibility() {
        // The divider appears when at least one of the two tips is visible.
        if (txt3gNetworkTip.getVisibility() == View.VISIBLE || txtDownloadFailedTip.getVisibility() == View.VISIBLE) {
            tipDivider.setVisibility(View.VISIBLE);
        } else {
            tipDivider.setVisibility(View.GONE);
        }
    }


}
