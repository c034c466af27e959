/*
 * Service that runs one update download at a time through CommonDownService, preferring the patch
 * package over the full APK. onStartCommand takes the URL and target path from the VersionInfo
 * extra and starts a download only if it is new or no longer tracked as running. A receiver
 * registered for the task id turns status broadcasts into notification updates and DownloadTracker
 * entries. On finish it either merges the patch on a worker thread or checks the file and reports
 * to DefaultUpdateListener; a failed patch can fall back to the full package.
 */
package com.nd.component.update;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.frame.downservice.CommonDownService;
import com.nd.smartcan.frame.downservice.CommonDownServiceConstant;
import com.nd.smartcan.frame.downservice.CommonDownServiceUtils;
import com.nd.smartcan.frame.update.AppUpdateHandler;
import com.nd.smartcan.frame.update.VersionInfo;

import java.io.File;

/**
 * 下载服务
 */
public final class DownloadService extends Service {
    private static final String TAG = DownloadService.class.getSimpleName();
    private DownloadNotification notification;
    /**
     * Always the built-in listener with toasts on, so every outcome from this service is shown to
     * the user.
     */
    private AppUpdater.DefaultUpdateListener updateListener;
    /**
     * URL and path of the current task; both stay empty until the first download starts, and
     * together they form the task id.
     */
    private String taskUrl = "";
    private String localFilePath = "";
    private BroadcastReceiver downloadReceiver;
    /**
     * Milliseconds passed to CommonDownService as the progress broadcast interval.
     */
    private long broadcastInterval = 2000;
    private VersionInfo versionInfo;

    /** 是否在后台下载 */
    private boolean isBackgroundDownload;
    /**
     * Cleared in onDestroy so a patch merge that finishes later sends no message.
     */
    private Handler handler = null;
    /**
     * Message id and bundle key that carry the patch merge result from the worker thread to
     * DownloadHandler.
     */
    private final int messageWhat = 8889;
    private final String resultExtraKey = "patch_message_result";

    public DownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is driven only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notification = new DownloadNotification(this);
        // 使用内置的升级提示
        updateListener = new AppUpdater.DefaultUpdateListener(this);
        // Created in onCreate, which runs on the main thread, so merge results are handled on the
        // main thread.
        handler = new DownloadHandler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            VersionInfo newVersionInfo = (VersionInfo) intent.getSerializableExtra(".EXTRA_VERSION_INFO");
            // An intent without VersionInfo, such as the bare start from
            // AppUpdater.startDownloadActivity, changes nothing.
            if (newVersionInfo == null) {
                Logger.w(TAG, "VersionInfo is empty");
                return super.onStartCommand(intent, flags, startId);
            }
            versionInfo = newVersionInfo;

            // The patch URL and patch path are used when present; otherwise the full package URL
            // and path.
            String url = versionInfo.patch_download_url;
            String path = UpdateUtils.getPatchDownloadFilePath(DownloadService.this, versionInfo);
            if (TextUtils.isEmpty(url)) {
                url = versionInfo.download_url;
                path = UpdateUtils.getDownloadFilePath(DownloadService.this, versionInfo);
            }

            // Background mode controls the patch-to-full fallback on failure and how
            // notifyUpdateResult reports success.
            isBackgroundDownload = intent.getBooleanExtra(".IS_BACKGROUND_DOWNLOAD", false);

            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
                Logger.w(TAG, "url or localFile is empty");
            } else {
                /** 下载地址不一样 */
                if (!TextUtils.equals(taskUrl, versionInfo.patch_download_url)
                        && !TextUtils.equals(taskUrl, versionInfo.download_url)) {
                    // The current task matches neither of this version's URLs, for example on the
                    // first start or when a newer version arrives. The old task is stopped, the
                    // fields switched, the receiver re-registered for the new task id, and the
                    // download started.
                    stopDownloadTask(taskUrl, localFilePath);
                    taskUrl = url;
                    localFilePath = path;
                    unregisterDownloadReceiver();
                    registerDownloadReceiver();
                    startDownloadTask();
                }
                else {
                    /** 下载地址一样，但是缓存标识没有的情况下*/
                    if (!DownloadTracker.getInstance().isDownloading(versionInfo.patch_download_url, UpdateUtils.getPatchDownloadFilePath(DownloadService.this, versionInfo))
                            && !DownloadTracker.getInstance().isDownloading(versionInfo.download_url, UpdateUtils.getDownloadFilePath(DownloadService.this, versionInfo))) {

                        // Same URL, but the tracker shows neither package as running (its entries
                        // are removed on failure and finish), so the download starts again.
                        stopDownloadTask(taskUrl, localFilePath);
                        taskUrl = url;
                        localFilePath = path;
                        unregisterDownloadReceiver();
                        registerDownloadReceiver();
                        startDownloadTask();
                    }
                    else {
                        // Already running, so the user only gets the downloading toast.
                        updateListener.onAppUpdateFailed("HAVE_DOWNING", "HAVE_DOWNING");
                    }
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The filter action is the task id of the current URL and path, so only broadcasts for this
     * download arrive.
     */
    private void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CommonDownServiceUtils.generateTaskId(taskUrl, localFilePath));

        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The fields are read again when a broadcast arrives, so the comparison uses
                // whatever task is current at that moment.
                if (action.equals(CommonDownServiceUtils.generateTaskId(taskUrl, localFilePath))) {
                    CommonDownServiceConstant.DOWNLOAD_STATUS status = (CommonDownServiceConstant.DOWNLOAD_STATUS) intent
                            .getSerializableExtra("broadcast_download_status");
                    if (status == CommonDownServiceConstant.DOWNLOAD_STATUS.DOWNLOADING) {
                        long progress = intent.getLongExtra("broadcast_long_progress", 0);
                        // The total defaults to 100 if missing. Example: 512 of 2048 bytes gives
                        // (512 * 100) / 2048 = 25 percent.
                        long totalSize = intent.getLongExtra("broadcast_long_total", 100);
                        notification.updateProgress((int) ((progress * 100) / totalSize));
                    }
                    else if (status == CommonDownServiceConstant.DOWNLOAD_STATUS.BEGIN) {
                        // The task is marked as running only when CommonDownService reports it has
                        // begun; the notification title is the file name taken from the remote
                        // URL.
                        DownloadTracker.getInstance().markDownloading(taskUrl, localFilePath);
                        String url = intent.getStringExtra("broadcast_string_key_remote_url");
                        notification.showNotification(UpdateUtils.getFileNameFromPath(url));
                    }
                    else if (status == CommonDownServiceConstant.DOWNLOAD_STATUS.FAIL) {
                        // The tracker entry and the notification are cleared so a later start
                        // command restarts this task.
                        DownloadTracker.getInstance().clearDownloading(taskUrl, localFilePath);
                        notification.cancelNotification();
                        if (!UpdateUtils.isNetworkAvailable(DownloadService.this)) {
                            // The empty code makes DefaultUpdateListener show the network error
                            // message.
                            updateListener.onAppUpdateFailed("", "");
                        }

                        // patch包下载失败后,在wifi状态下后台下载时改为下载全包
                        boolean isNetworkWifi = UpdateUtils.isWifiConnected(DownloadService.this);
                        // Falls back to the full package only when the patch failed, Wi-Fi is
                        // connected and the download runs in the background.
                        if (TextUtils.equals(taskUrl, versionInfo.patch_download_url) && isNetworkWifi && isBackgroundDownload) {
                            restartDownload();
                        }
                    }
                    else if (status == CommonDownServiceConstant.DOWNLOAD_STATUS.FINISH) {
                        handleDownloadFinished(context);
                    }
                }
            }
        };
        registerReceiver(downloadReceiver, filter);
    }

    /**
     * 处理下载完成
     *
     * @param context
     */
    private void handleDownloadFinished(final Context context) {
        // The tracker entry is cleared first, so a start command during the merge restarts the
        // download instead of reporting it as running.
        DownloadTracker.getInstance().clearDownloading(taskUrl, localFilePath);

        //如果是patch包的文件，则进行patch包合并
        if (versionInfo != null && TextUtils.equals(taskUrl, versionInfo.patch_download_url)) {
            // The merge runs on AppFactory's executor, off the main thread; its result returns
            // through the handler.
            AppFactory.instance().getExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    Logger.i(TAG, "开始在工作线程里面patch包文件-------------" + "(mHandler != null) " + (handler != null));

                    String mergedPath = UpdateUtils.mergePatch(DownloadService.this, versionInfo);

                    //发送消息到handle中去，通知UI或者下载全包
                    Message msg = new Message();
                    // Carries the receiver's context, which notifyUpdateResult needs for
                    // SharedPreferences.
                    msg.obj = context;
                    msg.what = messageWhat;
                    Bundle bundle = new Bundle();
                    // An empty merged path counts as failure and leads DownloadHandler to download
                    // the full package.
                    boolean result = !TextUtils.isEmpty(mergedPath);
                    bundle.putBoolean(resultExtraKey, result);
                    msg.setData(bundle);
                    if (null != handler) {
                        handler.sendMessage(msg);
                    }
                }
            });
        }
        else {
            notifyUpdateResult(context);
        }
    }

    /**
     * Reports the final outcome. It always checks the full-package path from getDownloadFilePath,
     * whether the full package was downloaded or a patch was merged.
     */
    private void notifyUpdateResult(Context context) {
        notification.cancelNotification();
        String localFile = UpdateUtils.getDownloadFilePath(DownloadService.this, versionInfo);
        // A file that fails verification is reported as FILE_ERROR and deleted, so the next
        // attempt downloads it fresh.
        if (!UpdateUtils.verifyFileIntegrity(localFile, versionInfo)) {
            updateListener.onAppUpdateFailed("FILE_ERROR", "FILE_ERROR");
            File file = new File(localFile);
            // 文件校验不正确，删除
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        else if (isBackgroundDownload) {
            if (null == versionInfo) {
                updateListener.onAppUpdateFailed(AppUpdateHandler.getInstance().getCode(), AppUpdateHandler.getInstance().getMessage());
            }
            else {
                SharedPreferencesUtil sp = new SharedPreferencesUtil(context);
                // This flag lets AppUpdater show the prompt once more for a version whose code was
                // already launched, now that the file is ready.
                sp.putBoolean("show_dialog_next_time", true);
                updateListener.onAppUpdateSuccess("back_down_tag");
            }
        }
        else {
            // Foreground success passes the real path, which DefaultUpdateListener installs on the
            // main thread.
            updateListener.onAppUpdateSuccess(localFile);
        }
    }

    // patch包处理失败时，改为下载全包
    private void restartDownload() {
        // Switches the task fields to the full package and re-registers the receiver for the new
        // task id before starting it.
        taskUrl = versionInfo.download_url;
        localFilePath = UpdateUtils.getDownloadFilePath(DownloadService.this, versionInfo);
        unregisterDownloadReceiver();
        registerDownloadReceiver();
        startDownloadTask();
    }

    private void unregisterDownloadReceiver() {
        if (null != downloadReceiver) {
            // Nulled after unregistering, so a second call, for example from onDestroy, does
            // nothing.
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * Sends a stop order for the given task id to CommonDownService and removes the progress
     * notification.
     */
    private void stopDownloadTask(String downloadUrl, String filePath) {
        // 停止下载
        Intent intent = new Intent(DownloadService.this, CommonDownService.class);
        intent.putExtra("key_down_order_task_id", CommonDownServiceUtils.generateTaskId(downloadUrl, filePath));
        intent.putExtra("key_down_order_code", "value_order_code_status_stop");
        startService(intent);

        notification.cancelNotification();
    }

    /**
     * Sends a create order for the current URL and path, with the same task id the receiver
     * listens for.
     */
    private void startDownloadTask() {
        Intent intent = new Intent(DownloadService.this, CommonDownService.class);
        intent.putExtra("key_remote_down_url", taskUrl);
        intent.putExtra("key_remote_down_file_path", localFilePath);
        intent.putExtra("key_down_order_task_id", CommonDownServiceUtils.generateTaskId(taskUrl, localFilePath));
        intent.putExtra("key_is_down_in_not_wifi", false);
        intent.putExtra("key_down_order_code", "value_order_code_status_create");
        intent.putExtra("key_broadcast_time", broadcastInterval);
        startService(intent);
    }

    /**
     * Stops and forgets the current task and drops pending merge results; any exception is logged,
     * so super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            stopDownloadTask(taskUrl, localFilePath);
            unregisterDownloadReceiver();
            DownloadTracker.getInstance().clearDownloading(taskUrl, localFilePath);
            // 释放handle
            if (handler != null) {
                handler.removeMessages(messageWhat);
                handler = null;
            }
        }
        catch (Exception e) {
            Logger.w(TAG, "onDestroy error: " + e.getMessage());
        }
        super.onDestroy();
    }

    /**
     * Handles only merge results: failure restarts with the full package, success goes on to
     * verification and reporting.
     */
    class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == messageWhat) {
                try {
                    Context context = (Context) msg.obj;
                    Bundle bundle = msg.getData();

                    boolean result = bundle.getBoolean(resultExtraKey, false);
                    Logger.i(TAG, "patch包完成结果是-------------" + result);
                    if (!result) {
                        restartDownload();
                    }
                    else {
                        notifyUpdateResult(context);
                    }
                }
                catch (Exception e) {
                    Logger.w(TAG, "处理下载APK包下载完成" + e.toString());
                }
            }
        }
    }
}
