/*
 * Runs off the main thread to bring one light app up to date. It resolves the component from a
 * URL, fetches the server version JSON and the stored AnnounceJsonBean, then acts on the action
 * string. For "checkversion" it downloads only when the version or updateTime differ; for
 * "downloadlightapp" it downloads unconditionally. Each download goes through DownloadUtils with a
 * DownloadListener, which later unzips the package and updates the database. Afterwards the
 * component's entries in LightAppClientImpl.readyToDownloadTask are moved into runningDownloadTask
 * if a download began, or simply dropped if none did.
 */
package com.nd.smartcan.appfactory.script.download;

import android.content.Context;

import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBean;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBeanOrmDao;
import com.nd.smartcan.appfactory.script.security.LightAppClientImpl;
import com.nd.smartcan.appfactory.script.security.SecurityUtils;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * download和update task
 */
public class LightAppDownloadAndUpdateTask implements Runnable{
    private final static String TAG = "LightAppDownloadAndUpdateTask";

    private Context mContext;
    private String mUrl;
    private String mAction;
    private IDataProcessListener mListener;
    /**
     * Fetched once in run and reused by checkUpdate and handleDownload as the download
     * description.
     */
    private JSONObject mVersionJson;        //从服务器获取到的versionjson

    public LightAppDownloadAndUpdateTask(Context context, String url, String action){
        mContext = context;
        mUrl = url;
        mAction = action;
        // Each task gets its own listener, bound to the same context, to handle the unzip and
        // database update.
        mListener = new DownloadListener(context);
    }
    @Override
    public void run() {
        Logger.i(TAG, "进入DownloadAndUpdateTask线程！");
        String componentId = WebViewUtils.getComponentIdByUrl(mUrl);
        // This return and the two below exit before handleReadyToDownloadTask, leaving the
        // component's entries in readyToDownloadTask untouched.
        if(componentId == null) {
            Logger.e(TAG, "路径无效，无法转换");
            return;
        }

        String namespace = WebViewUtils.getNameSpaceByComId(componentId);
        String name = WebViewUtils.getNameByComId(componentId);

        mVersionJson = SecurityUtils.getVersionJson(namespace, name);
        if(mVersionJson == null){
            Logger.i(TAG,"mVersionJson == null");
            return;
        }

        AnnounceJsonBean announceJsonBean = AnnounceJsonBeanOrmDao.getAnnounceJsonBean(namespace, name);
        if(announceJsonBean == null){
            Logger.i(TAG,"announceJsonBean == null");
            return;
        }
        // Any other action string falls through with no download and leaves the ready list as is.
        if(mAction.equals("appfactory.lightapp.checkversion")){
            Logger.i(TAG,"ACTION_CHECK_VERSION");
            boolean shouldUpdate = checkUpdate(announceJsonBean);
            handleReadyToDownloadTask(shouldUpdate);
        } else if(mAction.equals("appfactory.lightapp.downloadlightapp")){
            Logger.i(TAG,"ACTION_DOWNLOAD_LIGHT_APP");
            handleDownload(announceJsonBean);
            // A download was started on this path, so the entries always move to the running list.
            handleReadyToDownloadTask(true);
        }
    }

    /**
     * 处理readyToDownloadTask集合，将具备downloadAndUpdateTask的部分从中删除，并且将DownloadAndUpdateTask同时添加到runningDownloadTask集合中
     * @param canAdd 是否把DownloadAndUpdateTask添加到runningDownloadTask集合中
     */
    private void handleReadyToDownloadTask(boolean canAdd){
        synchronized (LightAppDownloadAndUpdateTask.this){
            String componentId = WebViewUtils.getComponentIdByUrl(mUrl);
            // Matches are gathered first and removed afterwards, because removing from a standard
            // Java collection while iterating it throws ConcurrentModificationException.
            List<Map<String, String>> removeList = new ArrayList<Map<String, String>>();
            for(Map<String, String> item: LightAppClientImpl.readyToDownloadTask){
                if (item.get("componentId") != null && item.get("componentId").equals(componentId)){
                    removeList.add(item);
                }
            }
            if(canAdd){
                // addAll returns false when nothing was added, for example when removeList is
                // empty, and in that case nothing is removed from the ready list.
                if(LightAppClientImpl.runningDownloadTask.addAll(removeList)){
                    //添加成功之后再从readyToDownloadTask中移除
                    LightAppClientImpl.readyToDownloadTask.removeAll(removeList);
                }
            } else {
                // No download was started, so the matching entries are simply discarded.
                LightAppClientImpl.readyToDownloadTask.removeAll(removeList);
            }
        }
    }

    /**
     * 如果本地不存在对应的zip包，下载zip包和md5.json，并解压到文件目录中
     * @param announceJsonBean
     */
    private void handleDownload(AnnounceJsonBean announceJsonBean) {
        Logger.w(TAG, announceJsonBean.getName() + "需要下载，文件系统中没有该组件");
        // Downloads into the root path for namespace.name, adjusted by setNewRootPath, and reports
        // progress through mListener.
        DownloadUtils.downloadZipAndMd5(
                DownloadUtils.setNewRootPath(
                        DownloadUtils.getRootPath(
                                mContext,
                                ProtocolUtils.getComId(announceJsonBean.getNamespace(), announceJsonBean.getName()))),
                mVersionJson,
                mListener);
    }

    /**
     * 检查更新
     * 根据versionjson的version和updateTime与数据库中的进行比对
     *
     * return true:表示有更新，需要下载
     * return false:表示无需更新
     */
    private boolean checkUpdate(AnnounceJsonBean announceJsonBean) {

        // Stays false unless one of the branches below starts a download.
        boolean shouldDownload = false;

        //从远端获得的version json中的version值
        String version = null;
        String updateTime = null;
        try {
            version = mVersionJson.getString("version");
            updateTime = mVersionJson.getString("updateTime");
        } catch (JSONException e) {
            Logger.e(TAG, "获取version和UpdateTime出错！");
            // If the server JSON lacks either key, no download is attempted.
            return shouldDownload;
        }

        //判断db和rest中的versionStr是否一致
        if(announceJsonBean.getVersion() == null || !announceJsonBean.getVersion().equals(version)){
            Logger.w(TAG, announceJsonBean.getName() + "需要更新，版本号不一致");
            DownloadUtils.downloadZipAndMd5(
                    DownloadUtils.setNewRootPath(
                            DownloadUtils.getRootPath(
                                    mContext,
                                    ProtocolUtils.getComId(announceJsonBean.getNamespace(), announceJsonBean.getName()))),
                    mVersionJson,
                    mListener
            );
            shouldDownload = true;
        } else {
            //判断db和rest中的更新时间是否一致
            if(announceJsonBean.getUpdatetime() == null || !announceJsonBean.getUpdatetime().equals(updateTime)){
                Logger.w(TAG, announceJsonBean.getName() + "需要更新，数据库中的updatetime和服务器updateTime不一致");
                DownloadUtils.downloadZipAndMd5(
                        DownloadUtils.setNewRootPath(
                                DownloadUtils.getRootPath(
                                        mContext,
                                        ProtocolUtils.getComId(announceJsonBean.getNamespace(), announceJsonBean.getName()))),
                        mVersionJson,
                        mListener
                );

                //下载完成，解压成功之后再将本地的db中更新的时间设置为远端的time
                shouldDownload = true;
            } else {
                Logger.w(TAG, announceJsonBean.getName() + "无需更新，数据库中的updatetime和服务器updateTime一致");
            }
        }
        return shouldDownload;
    }
}
