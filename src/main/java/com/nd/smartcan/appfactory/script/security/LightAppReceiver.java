/*
 * Handles three broadcast actions for local H5 components. Init-scan, sent at the end of
 * LightAppFirstEnterTask, visits each stored component whose root path exists on disk. It queues a
 * version check and, unless the component is in the running download list, starts a security
 * check. The check action reads a version status from its extras; for MANIPULATED on an html or
 * htm path it shows a toast and hands the path to SecurityNotificationManager listeners. A Wi-Fi
 * change flushes pending downloads on connect, or clears the running list on disconnect.
 */
package com.nd.smartcan.appfactory.script.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBean;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBeanOrmDao;
import com.nd.smartcan.appfactory.script.download.DownloadUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.util.List;
import java.util.Map;

public class LightAppReceiver extends BroadcastReceiver {

    private static final String TAG = "LightAppReceiver";

    public static final String ACTION_CHECK = "check_action";
    public static final String ACTION_APP_INIT_SCAN = "app_init_scan_action";
    public static final String ACTION_WIFI_STATE_CHANGE = "android.net.wifi.STATE_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        switch (action){
            case ACTION_APP_INIT_SCAN:
                handleAppInitScanResult(context, intent);
                break;
            case ACTION_CHECK:
                handleCheckResult(context, intent);
                break;
            case ACTION_WIFI_STATE_CHANGE:{
                handleWifiStateChange(context);
                break;
            }
            default:
                break;
        }
    }

    private void handleAppInitScanResult(Context context, Intent intent){
        List<AnnounceJsonBean> list = AnnounceJsonBeanOrmDao.getAllLocalH5();
        for (AnnounceJsonBean bean : list) {
            LightAppClientImpl client = LightAppClientImpl.getInstance();
            String componentId = ProtocolUtils.getComId(bean.getNamespace(), bean.getName());
            // The same local root path is the url for both the version check and the security
            // check.
            String lastUrl = DownloadUtils.getRootPath(context, componentId);
            File file = new File(lastUrl);
            if (file.exists()) {
                //手动触发已安装应用自检和安全检测
                client.checkLightAppUpdate(context, lastUrl);
                boolean hasPreDownload = false;
                // Only the running list is consulted, so the version check queued just above,
                // which lands in pending, does not block the security check.
                for (Map<String, String> map : LightAppClientImpl.runningDownloadTask) {
                    if (map.get(LightAppClientImpl.COMPONET_ID) != null && map.get(LightAppClientImpl.COMPONET_ID).equals(componentId))
                        hasPreDownload = true;
                }
                if (!hasPreDownload) {
                    client.checkLightAppSecurity(context, lastUrl);
                }
            }
        }
    }

    private void handleCheckResult(Context context, Intent intent){
        // The status arrives as a string, and namespace and name are joined into a component id
        // for logging.
        String versionStatus = intent.getStringExtra("version_status");
        String namespace;
        String name;
        String filePath = intent.getStringExtra("filePath");
        // A broadcast without a status does nothing.
        if (null != versionStatus) {
            switch (versionStatus) {
                case "MANIPULATED":
                    namespace = intent.getStringExtra("namespace");
                    name = intent.getStringExtra("name");
                    Logger.w(TAG, "filePath : " + filePath);
                    String componentId = ProtocolUtils.getComId(namespace, name);
                    Logger.w(TAG, "MANIPULATED:" + componentId);
                    // Only page files trigger the redirect; other manipulated files are just
                    // logged. Example: a path ending in "index.html" shows the toast and notifies
                    // listeners with that path.
                    if (filePath != null && (filePath.endsWith("html") ||
                            filePath.endsWith("htm"))) {
                        //跳转通知
                        Logger.w(TAG, "开始调用SecurityNotificationManager来访问在线网页");
                        Toast.makeText(context, "本地H5组件被恶意篡改，跳转在线网页...",
                                Toast.LENGTH_LONG).show();
                        SecurityNotificationManager.getInstance().visitOnlineWeb(filePath);
                    }
                    break;
                // The remaining statuses are only logged.
                case "UPDATETIME_EXPIRED":
                    Logger.w(TAG, "filePath : " + filePath);
                    Logger.w(TAG, "UPDATETIME_EXPIRED:" + ProtocolUtils.getComId(intent.getStringExtra("namespace"), intent.getStringExtra("name")));
                    break;
                case "VERSION_EXPIRED":
                    Logger.w(TAG, "filePath : " + filePath);
                    Logger.w(TAG, "VERSION_EXPIRED:" + ProtocolUtils.getComId(intent.getStringExtra("namespace"), intent.getStringExtra("name")));
                    break;
                case "NORMAL":
                    Logger.w(TAG, "filePath : " + filePath);
                    Logger.w(TAG, "NORMAL:" + ProtocolUtils.getComId(intent.getStringExtra("namespace"), intent.getStringExtra("name")));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On connect, pending tasks go to the service and move to ready. On disconnect only the
     * running list is emptied; pending and ready tasks remain.
     */
    private void handleWifiStateChange(Context context){
        Logger.w(TAG, "wifi state Change is received! ");
        boolean isWifiOnAndConnected = DownloadUtils.isWifiOnAndConnected(context);
        if (isWifiOnAndConnected) {
            Logger.w(TAG, "wifi is connected!");
            LightAppClientImpl.startDownloadTask(context);
        } else {
            Logger.w(TAG, "wifi is not connected!");
            //把正在下载的内容清空
            LightAppClientImpl.runningDownloadTask.clear();
        }
    }
}
