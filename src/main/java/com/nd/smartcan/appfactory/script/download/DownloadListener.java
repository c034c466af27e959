/*
 * Handles the end of a light-app package download: on success it unzips package.zip into its
 * new-version directory, deletes the zip, runs the light-app security check, and then, on a
 * background AsyncTask, compares the server's version and updateTime with the stored
 * AnnounceJsonBean before removing the download task. On failure it only removes the download
 * task. Both paths cut the file name off the reported path, strip the new-version suffix with
 * dealWithPath, and map the result to a component id, namespace and name. mRawPath is written by
 * the success handler and later read by setUpdateTime on the background thread.
 */
package com.nd.smartcan.appfactory.script.download;

import android.content.Context;
import android.os.AsyncTask;

import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBean;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBeanOrmDao;
import com.nd.smartcan.appfactory.script.security.LightAppClientImpl;
import com.nd.smartcan.appfactory.script.security.SecurityUtils;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载过程的回调，用于处理下载之后的解压和更新数据信息
 */
public class DownloadListener implements IDataProcessListener {
    private static final String TAG = "DownloadListener";

    private Context mContext;

    /**
     * Parent directory of the most recently unzipped package. It stays null until a success is
     * handled, and setUpdateTime checks it for DownloadUtils.NEW_VERSION.
     */
    private String mRawPath = null;
    /**
     * Server version JSON last fetched by setUpdateTime; its "version" and "updateTime" keys are
     * compared with the database.
     */
    private JSONObject mVersionJson;

    public DownloadListener(Context context) {
        mContext = context;
    }

    @Override
    public void onNotifyBeginExecute(String key, String value, boolean isFromCache) {
        Logger.w(TAG, "onNotifyBeginExecute----");
    }

    @Override
    public void onNotifyProgress(String key, String value, boolean isFromCache, long current, long total) {

    }

    @Override
    public void onNotifyPostExecute(String key, String value, boolean isFromCache, Object result) {
        Logger.w(TAG, "onNotifyPostExecute----");
        // The value argument carries the path of the downloaded file, which drives the whole
        // success flow; key and result are not read.
        handleDownloadSuccess(value);
    }

    @Override
    public void onNotifyPostFail(String key, String value, boolean isFromCache, Exception e) {
        Logger.w(TAG, "onNotifyPostFail----");
        // As with success, only the file path in value is used.
        handleDownloadFail(value);
    }

    /**
     * @param rawPath 原始包目录
     */
    private synchronized void handleDownloadFail(String rawPath) {
        Logger.e(TAG, "下载失败，文件名为： " + rawPath);

        // The path is cut at its last '/', then everything from the last DownloadUtils.NEW_VERSION
        // onward is dropped, so the lookup uses the component's base directory rather than the
        // versioned one.
        String componentId = WebViewUtils.getComponentIdByUrl(
                dealWithPath(rawPath.substring(0, rawPath.lastIndexOf('/'))));
        String namespace = WebViewUtils.getNameSpaceByComId(componentId);
        String name = WebViewUtils.getNameByComId(componentId);

        // No database change is made on failure; only the component's download task, keyed by
        // namespace and name, is cleared.
        DownloadUtils.removeDownloadTask(namespace, name);
    }

    /**
     * @param rawPath 对应要下载的zip包的路径,例如：R2/widget/dms.person_m/xxx_new_version_0/package.zip
     */
    private synchronized void handleDownloadSuccess(String rawPath) {
        Logger.w(TAG, "下载成功，文件名为： " + rawPath);

        File packageZipFile = new File(rawPath);
        File newVersionDir = packageZipFile.getParentFile();
        // Lists the directory that holds the zip, which is the new-version directory.
        File[] fileList = newVersionDir.listFiles();

        boolean isDownloadOver = false;
        // Sets the flag if any entry's name ends with package.zip.
        for (File fileItem : fileList) {
            Logger.w(TAG, "get name: " + fileItem.getName());
            if (fileItem.getName().endsWith("package.zip")) {
                isDownloadOver = true;
            }
        }

        // Unzipping happens only when the directory holds exactly two entries and one of them is
        // package.zip; with one entry or more than two, this call does nothing.
        if (fileList.length == 2 && isDownloadOver) {
            for (File fileItem : fileList) {
                if (fileItem.getName().endsWith("package.zip")) {
                    //解压操作，将zip解压到其所在的目录中
                    String parentPath = rawPath.substring(0, rawPath.lastIndexOf('/'));
                    try {
                        Logger.w(TAG, "准备解压文件： " + fileItem.getAbsolutePath());
                        DownloadUtils.unZipFile(fileItem.getAbsolutePath(), parentPath);
                        Logger.w(TAG, "解压成功！");
                        //解压包成功之后，删除原有的zip包
                        if (fileItem.delete()) {
                            Logger.i(TAG, "删除zip包成功！");
                        }

                        //对解压成功的文件进行安全校验
                        LightAppClientImpl.getInstance().checkLightAppSecurity(mContext, newVersionDir.getAbsolutePath());

                        Logger.w(TAG, "parentPath = " + parentPath);
                        String parentUrl = dealWithPath(parentPath);
                        // Must be set before the task starts, because setUpdateTime reads it on
                        // the background thread.
                        mRawPath = parentPath;//用来记录原始路径，提供给后面的Update数据库映射用
                        Logger.w(TAG,"url = " +           parentUrl);
                        String componentId = WebViewUtils.getComponentIdByUrl(parentUrl);
                        String namespace = WebViewUtils.getNameSpaceByComId(componentId);
                        String name = WebViewUtils.getNameByComId(componentId);

                        //根据updateTime更新数据库中的状态
                        new UpdateDbAsyncTask(namespace, name).execute(1000);
                    } catch (IOException e) {
                        // On failure the database is left as is and the component is cleared from
                        // the running list.
                        e.printStackTrace();
                        Logger.e(TAG, "解压失败！");
                        String failedComponentId = WebViewUtils.getComponentIdByUrl(dealWithPath(parentPath));
                        DownloadUtils.removeDownloadTask(WebViewUtils.getNameSpaceByComId(failedComponentId),
                                WebViewUtils.getNameByComId(failedComponentId));
                    }
                }
            }
        }
    }

    /**
     * Carries namespace and name to a background thread. doInBackground updates the database first
     * and removes the download task afterwards, so the task stays registered until the database
     * work is done.
     */
    class UpdateDbAsyncTask extends AsyncTask<Integer, Integer, String> {
        private String namespace, name;

        public UpdateDbAsyncTask(String namespace, String name) {
            this.namespace = namespace;
            this.name = name;
        }

        @Override
        protected void onPreExecute() {
            Logger.w("UpdateDbAsyncTask", "开始执行异步线程");
        }


        @Override
        protected String doInBackground(Integer... params) {
            Logger.e(TAG, "UpdateDbAsyncTask 开始setUpdateTime");
            setUpdateTime(namespace, name);
            //删除下载任务
            DownloadUtils.removeDownloadTask(namespace, name);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * 处理路径中_new_version_x的问题
     *
     * @param url 原始的路径 例如：R2/widget/dms.person_m/xxx_new_version_0
     * @return 处理后真实的路径，例如：R2/widget/dms.person_m
     */
    private String dealWithPath(String url) {
        String dealedUrl = null;
        if (url.contains(DownloadUtils.NEW_VERSION)) {
            // Example: "R2/widget/dms.person_m/xxx_new_version_0" keeps only the text before the
            // last DownloadUtils.NEW_VERSION; a path without it is returned unchanged.
            dealedUrl = url.substring(0, url.lastIndexOf(DownloadUtils.NEW_VERSION));
        } else {
            dealedUrl = url;
        }
        return dealedUrl;
    }

    /**
     * 比较rest和db中版本和更新时间信息的差异，更新db
     *
     * @param namespace
     * @param name
     */
    private void setUpdateTime(String namespace, String name) {

        //从rest 获得服务器上的轻应用的version 和 updateTime
        mVersionJson = SecurityUtils.getVersionJson(namespace, name);
        // Without server data the database is left unchanged.
        if (mVersionJson == null) {
            Logger.e(TAG, "restDao获取到的versionJson为空!");
            return;
        }

        String restVersion = null;
        String restUpdateTime = null;
        try {
            // If a key is missing, the error is logged and the value stays null. A null
            // restVersion then never equals a stored version, so the record is marked
            // VERSION_EXPIRED below.
            restVersion = mVersionJson.getString("version");
            restUpdateTime = mVersionJson.getString("updateTime");
        } catch (JSONException e) {
            Logger.e(TAG, "versionJson中获取version或updateTime出错!");
            e.printStackTrace();
        }
        //从db中获得当前的应用的version 和 updateTime
        AnnounceJsonBean announceJsonBean = AnnounceJsonBeanOrmDao.getAnnounceJsonBean(namespace, name);
        // No stored record for this component means there is nothing to update.
        if (announceJsonBean == null) {
            return;
        }

        //判断db和rest中的versionStr是否异同
        if (announceJsonBean.getVersion() == null || !announceJsonBean.getVersion().equals(restVersion)) {
            Logger.w(TAG, announceJsonBean.getName() + "需要更新，版本号不一样");
            //设置为过期
            announceJsonBean.setVersion_status(AnnounceJsonBean.VERSION_STATUS.VERSION_EXPIRED);
            AnnounceJsonBeanOrmDao.updateVersionStatus(announceJsonBean);
        } else {
            //判断db和rest中的更新时间是否异同
            if (announceJsonBean.getUpdatetime() == null || !announceJsonBean.getUpdatetime().equals(restUpdateTime)) {

                // When the stored updatetime is null or empty, the record is marked
                // UPDATETIME_EXPIRED only if mRawPath contains DownloadUtils.NEW_VERSION, meaning
                // a versioned folder was just unpacked.
                if (announceJsonBean.getUpdatetime() == null || announceJsonBean.getUpdatetime().isEmpty()) {
                    if (mRawPath.contains(DownloadUtils.NEW_VERSION)) {
                        Logger.w(TAG, announceJsonBean.getName() + "需要更新，数据库中的updatetime为空,但文件夹更新了！设置updateTime_expire字段");
                        //设置为过期
                        announceJsonBean.setVersion_status(AnnounceJsonBean.VERSION_STATUS.UPDATETIME_EXPIRED);
                    } else {
                        Logger.w(TAG, announceJsonBean.getName() + "需要更新，数据库中的updatetime为空,不设置updateTime_expire字段");
                    }
                } else {
                    Logger.w(TAG, announceJsonBean.getName() + "需要更新，数据库中的updatetime和服务器updateTime不一致");
                    //设置为过期
                    announceJsonBean.setVersion_status(AnnounceJsonBean.VERSION_STATUS.UPDATETIME_EXPIRED);
                }
                // The server time is stored on both sub-branches, so the next comparison will find
                // them equal.
                announceJsonBean.setUpdatetime(restUpdateTime);
                AnnounceJsonBeanOrmDao.updateVersionStatus(announceJsonBean);

            } else {
                Logger.w(TAG, announceJsonBean.getName() + "无需更新，数据库中的updatetime和服务器updateTime一致");
            }
        }
    }
}
