/*
 * Runs an app update check on a background AsyncTask, then decides on the main thread whether to
 * launch the download service and download screen or to report a failure code to a listener.
 * executeUpdateCheck checks its input, picks the caller's listener or the built-in
 * DefaultUpdateListener, and starts CheckUpdateTask. The task's background half builds the update
 * URL and asks AppUpdateHandler for a state, and its main-thread half reads the rest of the result
 * back from that handler. The singleton keeps the last launched version code and the background
 * download time across checks.
 */
package com.nd.component.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.component.R;
import com.nd.component.misc.ToastUtils;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.datatransfer.utils.EvnUtils;
import com.nd.smartcan.frame.update.AppUpdateHandler;
import com.nd.smartcan.frame.update.VersionInfo;

import java.io.File;

/**
 * 应用程序更新入口，提供检测更新操作接口。<br>
 */
public class AppUpdater {

    private static final String TAG = AppUpdater.class.getSimpleName();
    /** 更新接口 */
    private AppUpdateHandler.AppUpdateListener updateListener;
    /**
     * Volatile, so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile AppUpdater instance;
    // 上一次版本号
    private int lastVersionCode = -1;
    /**
     * Time in milliseconds of the last background download reported as successful, or 0 after a
     * foreground download succeeds; only DefaultUpdateListener.onAppUpdateSuccess writes it.
     */
    private long backgroundDownloadTime = 0;

    /**
     * Lazy singleton: the unlocked null test skips the lock once the instance exists, and the
     * second test inside the lock stops two racing threads from each creating one.
     */
    public static AppUpdater getInstance() {
        if (instance == null) {
            synchronized (AppUpdater.class) {
                if (instance == null) {
                    instance = new AppUpdater();
                }
            }
        }
        return instance;
    }

    private AppUpdater() {
    }

    /**
     * Puts the remembered code back to its initial -1, so the duplicate-prompt check in
     * handleUpdateState no longer matches the version that was last launched and that version can
     * be offered again.
     */
    public void resetVersionCode() {
        lastVersionCode = -1;
    }

    /**
     * Starts DownloadService with a bare intent before opening the download screen; the service
     * ignores an intent without VersionInfo, so this only makes sure it is running. NEW_TASK lets
     * a non-Activity context start the activity, and the extras use the same keys DownloadService
     * reads.
     */
    public static void startDownloadActivity(Context context, VersionInfo versionInfo, boolean isMultiCheck) {
        context.startService(new Intent(context, DownloadService.class));
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(".EXTRA_VERSION_INFO", versionInfo);
        intent.putExtra(".IS_MULTI_CHECK", isMultiCheck);
        context.startActivity(intent);
    }


    /**
     * 执行检测更新
     *
     * @param context  应用上下文
     * @param listener 更新回调接口
     */
    public AsyncTask checkUpdate(Context context, String packageName, AppUpdateHandler.AppUpdateListener listener, boolean isMultiCheck, boolean isAlwaysCheck) {
        // Same as executeUpdateCheck, but uses the installed app's version code as the current
        // version.
        return executeUpdateCheck(context, packageName, UpdateUtils.getVersionCode(context), listener, isMultiCheck, isAlwaysCheck);
    }

    /**
     * 执行检测更新
     *
     * @param context     应用上下文
     * @param packageName APP唯一标识
     * @param appVersion  APP版本号
     * @param listener    更新回调接口
     */
    public AsyncTask executeUpdateCheck(Context context, String packageName, int appVersion, AppUpdateHandler.AppUpdateListener listener, boolean isMultiCheck, boolean isAlwaysCheck) {

        // Stays null when the context or package name is missing, so callers get no task and no
        // listener is called.
        AsyncTask task = null;
        if (context == null) {
            LogHandler.e(TAG, "context is empty");
            return task;
        }

        if (TextUtils.isEmpty(packageName)) {
            LogHandler.e(TAG, "packageName is empty");
            return task;
        }

        // The chosen listener is also stored in the singleton's field, so each call replaces the
        // previous one; the task gets its own reference through its constructor.
        if (listener == null) {
            // 使用内置的升级提示
            updateListener = new DefaultUpdateListener(context);
        }
        else {
            updateListener = listener;
        }

        LogHandler.d(TAG, "start to update app.");

        // Executed with no parameters; fetchUpdateState receives the empty array but does not read
        // it.
        task = new CheckUpdateTask(context, packageName, appVersion, updateListener, isMultiCheck, isAlwaysCheck).execute();
        return task;
    }

    /**
     * Inner (non-static) class, so its main-thread half reads and updates lastVersionCode of the
     * enclosing AppUpdater singleton.
     */
    public class CheckUpdateTask extends AsyncTask<String, String, AppUpdateHandler.UPDATE_STATE> {
        private Context context;
        private AppUpdateHandler.AppUpdateListener listener;
        private String packageName;
        private int appVersion;
        private boolean isMultiCheck;
        private boolean isAlwaysCheck;

        public CheckUpdateTask(Context context, String packageName, int appVersion, AppUpdateHandler.AppUpdateListener listener, boolean isMultiCheck, boolean isAlwaysCheck) {
            this.context = context;
            this.packageName = packageName;
            this.listener = listener;
            this.appVersion = appVersion;
            this.isMultiCheck = isMultiCheck;
            this.isAlwaysCheck = isAlwaysCheck;
        }

        @Override
        protected AppUpdateHandler.UPDATE_STATE doInBackground(String... params) {
            return fetchUpdateState(params);
        }

        @Override
        protected void onPostExecute(AppUpdateHandler.UPDATE_STATE updateState) {
            handleUpdateState(updateState);
        }

        /**
         * Runs on the background thread and returns null if the task was cancelled before it
         * started, which makes handleUpdateState do nothing.
         */
        protected AppUpdateHandler.UPDATE_STATE fetchUpdateState(String... params) {
            AppUpdateHandler.UPDATE_STATE updateState = null;
            // 检测升级
            if (!this.isCancelled()) {
                // 获取环境
                String env = AppFactory.instance().getEnvironment("stage");
                String module = AppFactory.instance().getEnvironment("env_client");

                // 获取用户uid
                CurrentUser user = UCManager.getInstance().getCurrentUser();
                // The user id goes into the URL only when a user is logged in with a positive uid;
                // otherwise null is passed.
                Long uid = null;
                if (user != null && user.getUser() != null) {
                    long uidl = user.getUser().getUid();
                    if (uidl > 0) {
                        uid = Long.valueOf(uidl);
                    }
                }

                String updateUrl = UpdateUtils.getUpdateUrl(context, packageName, module, appVersion + "", uid, env);

                // The returned state is only the summary; version info, code, message and URLs are
                // read from the same AppUpdateHandler singleton after this call.
                updateState = AppUpdateHandler.getInstance().checkVersionStatus(updateUrl, appVersion);
            }
            return updateState;
        }

        /**
         * Cancellation or a null state ends here without calling the listener. Otherwise exactly
         * one outcome follows: a failure callback, a silent return, a low-storage toast, or the
         * download screen.
         */
        protected void handleUpdateState(AppUpdateHandler.UPDATE_STATE updateState) {
            if (this.isCancelled() || updateState == null) {
                return;
            }

            //让这个事件通知主框架
            boolean haveNewVersion = updateState == AppUpdateHandler.UPDATE_STATE.NEED_FORCE_UPDATE || updateState == AppUpdateHandler.UPDATE_STATE.NEED_UNFORCE_UPDATE;
            // The event is fired before the download-in-progress check, so it reports true for a
            // forced or unforced update even when that version is already downloading.
            MapScriptable map = new MapScriptable<>();
            map.put("have_new_version", haveNewVersion);

            AppFactory.instance().triggerEventAsync(this.context, "cmp://com.nd.smartcan.appfactory.demo.main_component/check_have_new_version", map);

            VersionInfo versionInfo = AppUpdateHandler.getInstance().getVersionInfo();

            // No version info means the check failed, so the handler's own code and message are
            // passed on.
            if (versionInfo == null) {
                listener.onAppUpdateFailed(AppUpdateHandler.getInstance().getCode(), AppUpdateHandler.getInstance().getMessage());
            }
            else {
                String code = AppUpdateHandler.getInstance().getCode();
                String msg = AppUpdateHandler.getInstance().getMessage();
                String url = AppUpdateHandler.getInstance().getDownloadUrl();
                String patchUrl = AppUpdateHandler.getInstance().getPatchUrl();
                String localFilePath = UpdateUtils.getDownloadFilePath(this.context, versionInfo);
                String patchLocalFilePath = UpdateUtils.getPatchDownloadFilePath(this.context, versionInfo);

                // 已经在下载中
                if ((!TextUtils.isEmpty(url) && DownloadTracker.getInstance().isDownloading(url, localFilePath))
                        || (!TextUtils.isEmpty(patchUrl) && DownloadTracker.getInstance().isDownloading(patchUrl, patchLocalFilePath))) {

                    // Turning haveNewVersion off routes an update that is already downloading into
                    // the failure branch, where DefaultUpdateListener shows its downloading
                    // message.
                    code = "HAVE_DOWNING";
                    msg = "HAVE_DOWNING";
                    haveNewVersion = false;
                }

                if (!haveNewVersion) {
                    // 没有新版本或正在下载
                    LogHandler.e(TAG, "code: " + code + ", msg: " + msg);
                    listener.onAppUpdateFailed(code, msg);
                }
                else if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(patchUrl)) {
                    // The new version code is compared with lastVersionCode to avoid a second
                    // prompt for the same version.
                    int newVersionCode = StringUtils.toInt(versionInfo.version_code);

                    // 避免弹出多余的升级弹框。
                    SharedPreferencesUtil sp = new SharedPreferencesUtil(this.context);
                    // Example: code 120 was launched earlier and the same unforced update comes
                    // back from a single check, so it is skipped unless DownloadService set
                    // show_dialog_next_time after a background download finished. In that case the
                    // flag is cleared and the prompt shows once.
                    if (lastVersionCode == newVersionCode && !isMultiCheck && !versionInfo.isForceUpdate()) {
                        boolean showDialogNextTime = sp.getBoolean("show_dialog_next_time", false);
                        if (!showDialogNextTime) {
                            return;
                        }
                        else {
                            sp.putBoolean("show_dialog_next_time", false);
                        }
                    }
                    //非强制更新才受下次检测时间限制
                    if (updateState == AppUpdateHandler.UPDATE_STATE.NEED_UNFORCE_UPDATE && !isAlwaysCheck) {
                        // Only unforced updates from checks without isAlwaysCheck are held back; a
                        // missing value reads as 0, which never blocks.
                        long nextCheckUpdateTime = sp.getLong("next_update_timeMillis", 0);
                        if (System.currentTimeMillis() < nextCheckUpdateTime) {
                            return;
                        }
                    }

                    // 磁盘空间不足
                    if (!UpdateUtils.verifyFileIntegrity(localFilePath, versionInfo)
                            && StringUtils.toLong(versionInfo.size) * 2.5 > UpdateUtils.getAvailableStorageSize()) {
                        // Reached when the full package at localFilePath does not already verify
                        // and 2.5 times the reported size exceeds free storage. For a size of
                        // 40000000 more than 100000000 bytes must be free, so 90000000 free lands
                        // here and no download starts.
                        LogHandler.e(TAG, "磁盘空间不足，无法更新");
                        ToastUtils.showToast(this.context, R.string.maincomponent_storage_not_enough, Toast.LENGTH_SHORT);
                    }
                    else {
                        // 删除无效文件
                        UpdateUtils.deleteSubFilesExcept(UpdateUtils.getDownloadDir(context), new String[]{".patch", ".apk"}, new String[]{new File(localFilePath).getName(), new File(patchLocalFilePath).getName()});

                        // 启动下载服务和下载界面
                        startDownloadActivity(context, versionInfo, isMultiCheck);
                        // Before this, .patch and .apk files in the download directory other than
                        // the two current target files were deleted. The code is remembered only
                        // after a download screen launches, so the duplicate check suppresses only
                        // versions that were actually offered.
                        lastVersionCode = newVersionCode;
                    }
                }
                else {
                    // A new version was reported but has neither a full nor a patch URL.
                    LogHandler.e(TAG, "no download url and patch url.");
                    listener.onAppUpdateFailed("NO_DOWNLOAD_URL", "NO_DOWNLOAD_URL");
                }
            }
        }
    }

    /**
     * 默认的检测更新提示
     */
    public static class DefaultUpdateListener implements AppUpdateHandler.AppUpdateListener {

        /**
         * Used for string lookups, toasts, the settings intent and the install call.
         */
        Context context;
        /**
         * When false, onAppUpdateFailed returns at once: no toast, no log and no settings
         * redirect.
         */
        boolean showToast = true;

        public DefaultUpdateListener(Context context) {
            this.context = context;
        }

        public DefaultUpdateListener(Context context, boolean showToast) {
            this.context = context;
            this.showToast = showToast;
        }

        /**
         * Maps the failure code to one toast message. Unknown codes, including empty and null,
         * fall through to the network error text.
         */
        @Override
        public void onAppUpdateFailed(String code, String msg) {
            if (!showToast) {
                return;
            }
            String message = "";
            String errorCode = code;
            // DownloadService passes an empty code when a download fails offline; it becomes ""
            // here so equals() is safe and the network message is chosen.
            if (TextUtils.isEmpty(errorCode)) {
                errorCode = "";
            }
            // 显示提示
            if (errorCode.equals("NO_NEW_VERSION")) {
                message = context.getString(R.string.maincomponent_check_update_error_latest_version);
            }
            else if (errorCode.equals("PARSE_DATA_ERROR")) {
                message = context.getString(R.string.maincomponent_check_update_error_json);
            }
            else if (errorCode.equals("HAVE_DOWNING")) {
                message = context.getString(R.string.maincomponent_check_update_error_downloading);
            }
            else if (errorCode.equals("OTHER_ERROR")) {
                message = context.getString(R.string.maincomponent_check_update_error_others);
            }
            else if (errorCode.equals("DOWNLOAD_MANAGER_ERROR")) {
                message = context.getString(R.string.maincomponent_turn_on_download_manager);
            }
            else if (errorCode.equals("FILE_ERROR")) {
                message = context.getString(R.string.maincomponent_file_error);
            }
            else {
                message = context.getString(R.string.maincomponent_check_update_error_network);
            }

            // No network overrides whatever the code chose, so an offline device always sees the
            // network error.
            if (!EvnUtils.isNetworkAvailable(context)) {
                message = context.getString(R.string.uc_component_network_error);
            }

            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            LogHandler.e(TAG, "code: " + code + ", msg:" + msg);

            // For DOWNLOAD_MANAGER_ERROR the settings screen opens 2000 ms after the toast, on the
            // looper of the thread that called this method.
            if (errorCode.equals("DOWNLOAD_MANAGER_ERROR")) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The settings screen opened is the app details page for this download
                            // provider package.
                            String pkg = "com.android.providers.downloads";
                            intent.setData(Uri.parse("package:" + pkg));
                            context.startActivity(intent);
                            // 重置版本号，以便再次提示升级
                            AppUpdater.getInstance().resetVersionCode();
                        }
                        catch (Exception e) {
                            // If the settings screen cannot be opened, the hint to turn on the
                            // download manager is shown instead, and the version code is not
                            // reset.
                            Toast.makeText(context, context.getString(R.string.maincomponent_turn_on_download_manager), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 2000);
            }
        }

        /**
         * DownloadService sends the sentinel back_down_tag for a finished background download and
         * the real file path for a foreground one.
         */
        @Override
        public void onAppUpdateSuccess(final String path) {
            // Background case: only the time is recorded, with no install, so the user can be
            // prompted later.
            if (path != null && "back_down_tag".equals(path)) {
                AppUpdater.getInstance().backgroundDownloadTime = System.currentTimeMillis();
                Logger.i(TAG, "后台下载成功，记录一下时间---------" + AppUpdater.getInstance().getBackgroundDownloadTime());

            }
            else {
                // Foreground success clears the background time; an empty path logs but installs
                // nothing.
                AppUpdater.getInstance().backgroundDownloadTime = 0;
                // 下载成功，安装
                String message = "downloading apk success, path: " + path;
                LogHandler.d(TAG, message);
                if (!TextUtils.isEmpty(path)) {
                    // Posted to the context's main looper, so installApk runs on the main thread
                    // whichever thread reported success.
                    Handler handler = new Handler(context.getMainLooper());
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            Tools.installApk(path, context);
                        }
                    });

                }
            }
        }
    }

    /**
     * Returns 0 until a background download has succeeded, and again after a foreground one
     * succeeds.
     */
    public long getBackgroundDownloadTime(){
        return backgroundDownloadTime ;
    }

}
