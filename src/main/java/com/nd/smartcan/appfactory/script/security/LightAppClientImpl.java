/*
 * Turns requests about local H5 components into LightAppService start commands, sending some at
 * once and queueing others for download. Init and security checks go straight to the service.
 * Version checks and downloads become a map of component id, url and action and pass through
 * handleDownloadAndUpdateTask. That method drops a task whose component id is already in the
 * running, pending or ready list, adds the rest to pending, and sends pending tasks to the service
 * only while Wi-Fi is on and connected. The three static lists are shared with LightAppReceiver,
 * which reads the running list and clears it when Wi-Fi drops.
 */
package com.nd.smartcan.appfactory.script.security;

import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBean;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBeanOrmDao;
import com.nd.smartcan.appfactory.script.download.DownloadUtils;
import com.nd.smartcan.appfactory.script.download.dao.LocalFileMd5BeanOrmDao;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LightAppClientImpl implements ILightAppClient{

    private static volatile LightAppClientImpl mClient;

    private static final String TAG = "LightAppClientImpl";

    private static String FILE_HEADER = "file://";

    /**
     * Keys of every task map; ACTION holds the LightAppService action the task is started with.
     */
    public static final String COMPONET_ID = "componentId";
    public static final String URL = "url";
    public static final String ACTION = "action";

    //待下载队列
    public static List<Map<String, String>> pendingDownloadTask = new ArrayList<>();

    //已就绪的下载队列
    public static List<Map<String, String>> readyToDownloadTask = new ArrayList<>();

    //运行中的下载队列
    public static List<Map<String, String>> runningDownloadTask = new ArrayList<>();


    private LightAppClientImpl(){

    }

    /**
     * Double-checked locking: the unlocked test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static LightAppClientImpl getInstance(){
        if (mClient == null) {
            synchronized (LightAppClientImpl.class) {
                if (mClient == null) {
                    mClient = new LightAppClientImpl();
                }
            }
        }
        return mClient;
    }

    /**
     * The service runs LightAppFirstEnterTask for this action; no queue or Wi-Fi check applies.
     */
    @Override
    public void checkAppWhenInit(Context context) {
        Intent intent = new Intent(context, LightAppService.class);
        intent.setAction(LightAppService.ACTION_INIT_APP);
        context.startService(intent);
    }

    /**
     * Security checks skip the download queues; the path travels as the "path" extra that
     * onStartCommand reads.
     */
    @Override
    public void checkLightAppSecurity(Context context, String path) {
        Intent intent = new Intent(context, LightAppService.class);
        intent.setAction(LightAppService.ACTION_CHECK_SECURITY);
        intent.putExtra("path", path);
        context.startService(intent);
    }

    /**
     * Keyed by the component id taken from the url, so this version check is also deduplicated
     * against a download for the same component.
     */
    @Override
    public void checkLightAppUpdate(Context context, String url) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(LightAppClientImpl.COMPONET_ID, WebViewUtils.getComponentIdByUrl(url));
        map.put(LightAppClientImpl.URL, url);
        map.put(LightAppClientImpl.ACTION, LightAppService.ACTION_CHECK_VERSION);
        handleDownloadAndUpdateTask(context, map);
    }

    /**
     *  根据url找到对应的本地H5组件，判断需要下载时加入下载任务
     * @param context 上下文对象
     * @param url     当前想要下载的H5组件地址
     */
    @Override
    public synchronized void downloadLightApp(Context context, String url) {
        String componentId = AppFactory.instance().getConfigManager().getComIdByHost(url);
        if (componentId == null)
            return;
        if (shouldDownload(context, componentId)) {
            // The queued url is the component's local root path from DownloadUtils, not the url
            // passed in.
            String lastUrl = DownloadUtils.getRootPath(context, componentId);
            Map<String, String> map = new HashMap<String, String>();
            map.put(LightAppClientImpl.COMPONET_ID, componentId);
            map.put(LightAppClientImpl.URL, lastUrl);
            map.put(LightAppClientImpl.ACTION, LightAppService.ACTION_DOWNLOAD_LIGHT_APP);
            handleDownloadAndUpdateTask(context, map);
        }

    }

    /**
     * Any stored record yields true; no namespace, name or record yields false. MANIPULATED and
     * UPDATETIME_EXPIRED wipe the local copy first, VERSION_EXPIRED keeps it. For NORMAL, a
     * component already in any queue returns true without wiping, and handleDownloadAndUpdateTask
     * then drops it as a duplicate; otherwise the copy is wiped.
     */
    private synchronized boolean shouldDownload(Context context, String componentId){
        String namespace = WebViewUtils.getNameSpaceByComId(componentId);
        String name = WebViewUtils.getNameByComId(componentId);
        boolean shouldDownload = false;
        if (namespace == null || name == null){
            return shouldDownload;
        }
        AnnounceJsonBean bean = AnnounceJsonBeanOrmDao.getAnnounceJsonBean(namespace, name);
        if (bean != null){
            shouldDownload = true;
            switch (bean.getVersion_status()){
                case MANIPULATED:
                    Logger.w(TAG, "LightAppClientImp 判断到组件" + componentId + "需要下载，检测到组件为MANIPULATED..");
                    deleteAllRelatedData(context, bean);
                    break;
                case UPDATETIME_EXPIRED:
                    Logger.w(TAG, "LightAppClientImp 判断到组件" + componentId + "需要下载，检测到组件为UPDATETIME_EXPIRED..");
                    deleteAllRelatedData(context, bean);
                    break;
                case VERSION_EXPIRED:
                    break;
                case NORMAL:
                    // Queues are checked before wiping so a component that is queued or
                    // downloading keeps its files.
                    for (Map<String, String> map : runningDownloadTask) {
                        if (map.get(LightAppClientImpl.COMPONET_ID) != null && map.get(LightAppClientImpl.COMPONET_ID).equals(componentId))
                            return true;
                    }
                    for (Map<String, String> map: pendingDownloadTask) {
                        if (map.get(LightAppClientImpl.COMPONET_ID) != null && map.get(LightAppClientImpl.COMPONET_ID).equals(componentId))
                            return true;
                    }
                    for (Map<String, String> map: readyToDownloadTask) {
                        if (map.get(LightAppClientImpl.COMPONET_ID) != null && map.get(LightAppClientImpl.COMPONET_ID).equals(componentId))
                            return true;
                    }
                    Logger.w(TAG, "LightAppClientImp 判断到组件" + componentId + "需要下载，检测到组件为Normal..");
                    deleteAllRelatedData(context, bean);
                    break;
            }
        }
        return shouldDownload;
    }
    /**
     * Folders are deleted first, and only on success are the MD5 rows removed and the record reset
     * to NORMAL with a null update time. LightAppFirstEnterTask treats that state as residue on
     * the next start. If folder deletion fails, the database is left unchanged.
     */
    public void deleteAllRelatedData(Context context, AnnounceJsonBean bean){
        String namespace = bean.getNamespace();
        String name = bean.getName();
        Logger.w(TAG, "LightAppClientImp 在下载" + namespace + "." + name + "之前，先删除关联文件夹和数据库");
        boolean result = DownloadUtils.deleteAllRelatedDir(context, namespace, name);
        if (result){
            LocalFileMd5BeanOrmDao.fuzzyDeleteByCompId(namespace, name);
            bean.setUpdatetime(null);
            bean.setVersion_status(AnnounceJsonBean.VERSION_STATUS.NORMAL);
            AnnounceJsonBeanOrmDao.updateVersionStatus(bean);
        }
    }

    //判断Url对应的任务
    private synchronized void handleDownloadAndUpdateTask(Context context, Map<String, String> map){
        if (map == null)
            return;
        boolean hasFind = false;
        // Matching is by component id only, so the first queued task for a component wins whatever
        // its action. A new task with a null id never matches and is always queued.
        for (Map<String, String> task : runningDownloadTask) {
            if (task.get(LightAppClientImpl.COMPONET_ID) != null && task.get(LightAppClientImpl.COMPONET_ID).equals(map.get(LightAppClientImpl.COMPONET_ID))){
                hasFind = true;
                break;
            }
        }
        if (hasFind){
            return;
        }
        for (Map<String, String> task : pendingDownloadTask) {
            if (task.get(LightAppClientImpl.COMPONET_ID) != null && task.get(LightAppClientImpl.COMPONET_ID).equals(map.get(LightAppClientImpl.COMPONET_ID))){
                hasFind = true;
                break;
            }
        }
        if (hasFind){
            return;
        }
        for (Map<String, String> task : readyToDownloadTask) {
            if (task.get(LightAppClientImpl.COMPONET_ID) != null && task.get(LightAppClientImpl.COMPONET_ID).equals(map.get(LightAppClientImpl.COMPONET_ID))){
                hasFind = true;
                break;
            }
        }
        if (hasFind){
            return;
        }
        //如果没有找到，添加至pending队列 并进行判断是否触发下载
        pendingDownloadTask.add(map);
        // Without Wi-Fi the task stays pending until LightAppReceiver sees a Wi-Fi connection.
        boolean isWifiOnAndConnected = DownloadUtils.isWifiOnAndConnected(context);
        if (isWifiOnAndConnected) {
            startDownloadTask(context);
        }
    }

    /**
     * Sends one start command per pending task, then moves them all to ready. Example: two pending
     * tasks and an empty ready list give two commands, ready grows to two and pending is emptied.
     * An empty pending list makes addAll return false, so clear is skipped.
     */
    public static void startDownloadTask(Context context){
        for (Map<String, String> task: pendingDownloadTask) {
            Intent intent = new Intent(context, LightAppService.class);
            intent.setAction(task.get(LightAppClientImpl.ACTION));
            intent.putExtra("path", task.get(LightAppClientImpl.URL));
            context.startService(intent);
        }
        //把待下载的对象移到已就绪队列
        if (readyToDownloadTask.addAll(pendingDownloadTask)){
            pendingDownloadTask.clear();
        }
    }


}
