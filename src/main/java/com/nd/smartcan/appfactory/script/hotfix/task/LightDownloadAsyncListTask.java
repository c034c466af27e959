/*
 * Downloads and stages a new version for each LightVersionInfo in the list. For one component it
 * skips when the local copy is as new, downloads the archive into the app cache under a temporary
 * name, unzips it, checks md5.json and every listed file's MD5, and moves the platform folder into
 * the component's DATA directory as "<updateTime>.tmp". On success it adds a
 * LightUpdatingComponent to the factory's updating list, which LightUpdateService's rename pass
 * reads at startup. Each step returns false on failure, leaving that component unstaged. The
 * Context is held weakly, and each helper gives up when it has been collected.
 */
package com.nd.smartcan.appfactory.script.hotfix.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.download.DownloadUtils;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.Utils.LightComponentList;
import com.nd.smartcan.appfactory.script.hotfix.Utils.LightUpdateHelper;
import com.nd.smartcan.appfactory.script.hotfix.Utils.VerifyFilenameFilter;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightUpdatingComponent;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightVersionInfo;
import com.nd.smartcan.appfactory.script.hotfix.service.LightUpdateService;
import com.nd.smartcan.appfactory.script.security.SecurityUtils;
import com.nd.smartcan.appfactory.utils.lightAppLog.LightAppLog;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.security.MD5;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载任务
 */
public class LightDownloadAsyncListTask extends NotifyableAsyncListTask<LightVersionInfo, Boolean> {

    private static final String TAG = LightDownloadAsyncListTask.class.getSimpleName();

    /**
     * The archive is written under this suffix and renamed only after the copy completes, so a
     * broken download never takes the final name; prepareDiskEnv deletes leftovers.
     */
    private static final String DOWNLOAD_FILE_SUFFIX = ".temporary";

    private static final String UNZIP_FOLDER_NAME = "files";

    private static final String CACHE_DOWNLOAD_FOLDER = "LightDownload";

    private WeakReference<Context> mWeakReference;
    /**
     * When true, the comparison with the local component list is skipped and the component is
     * always downloaded.
     */
    private boolean mIsSubApp;

    public LightDownloadAsyncListTask(Context context, List<LightVersionInfo> list, boolean isSubApp) {
        super(list);
        this.mWeakReference = new WeakReference<>(context);
        mIsSubApp = isSubApp;
    }

    @Override
    public void onPreExecute() {}

    @Override
    public void finish(LightVersionInfo lightVersionInfo, Boolean result) {
    }

    @Override
    public Boolean doInBackground(LightVersionInfo component) {
        LightComponentList lightComponentList = LightAppFactory.getInstance().getLightComponentList();
        int componentType = LightComponent.getType(component.getType());
        /*
         * 已存在相应文件, 且无更新, 则进入下一组件处理流程
         */
        if (!mIsSubApp) {
            // Outside sub-app mode only components already in the local list are updated; an
            // unknown id returns false.
            LightComponent lightComponent = lightComponentList.getItem(component.getComponentId(), componentType);
            if (lightComponent == null) {
                return false;
            }

            // 本地版本较新, 或版本相同且不在ONLINE位置时, 无需更新
            if (lightComponent.getCreateTime() > component.getUpdateTime() || lightComponent.getCreateTime() == component.getUpdateTime() && lightComponent.getLocation() != LightComponent.Location.ONLINE) {
                Log.i(LightUpdateService.TAG,lightComponent.getComponentId() + "的版本不需要更新,版本时间: " + lightComponent.getCreateTime());
                LightAppLog.i(lightComponent.getComponentId() + "的版本不需要更新,版本时间: " + lightComponent.getCreateTime());
                return false;
            }
        }
        /*
         * 设置文件地址和MD5
         */
        if (!LightUpdateHelper.setFileUrlAndMd5(component)) {
            return false;
        }

        /*
         * 下载
         */
        String downUrl = component.getDownUrl();
        // The part after the last slash: ".../pkg/a.zip" gives "a.zip"; a URL with no slash gives
        // lastIndexOf -1 + 1 = 0, i.e. the whole string.
        String fileName = downUrl.substring(downUrl.lastIndexOf("/") + 1);
        String componentCachePath = getComponentCachePath(component.getComponentId());
        File file;

        try {
            /*
             * 初始化缓存文件夹
             */
            // 准备磁盘环境, 已下载过的文件会直接返回
            file = prepareDiskEnv(component.getComponentId(), fileName, componentType, component.getUpdateTime());
            // 没有已下载的文件时才下载, 先写入临时文件再重命名
            if (file == null) {
                File tempFile = new File(componentCachePath, fileName + DOWNLOAD_FILE_SUFFIX);
                // Connect and read timeouts are each 30 * 1000 = 30000 ms.
                FileUtils.copyURLToFile(new URL(component.getDownUrl()), tempFile, 30 * 1000, 30 * 1000);

                file = new File(componentCachePath, fileName);
                tempFile.renameTo(file);
            }
        } catch (IOException e) {
            Logger.e(getClass(),"初始化文件环境,下载文件的时候系统异常");
            LightAppLog.e("初始化文件环境,下载文件的时候系统异常");
            e.printStackTrace();
            return false;
        }

        /*
         * 解压到缓存目录下的"files"目录
         */
        String fileCachePath = componentCachePath + File.separator + UNZIP_FOLDER_NAME;
        try {
            DownloadUtils.unZipFile(file.getPath(), fileCachePath);
        } catch (IOException e) {
            Logger.e(getClass(),"解压下载文件的时候异常");
            LightAppLog.e("解压下载文件的时候异常");
            e.printStackTrace();
            return false;
        }

        /*
         * 检查MD5, 创建新的fileMd5
         */
        String fileMd5;
        try {
            // 服务器md5 与 文件md5 校验
            fileMd5 = checkAndCreateNewMd5(fileCachePath, component.getMd5FileRSA());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // Null from any failed check, or an empty string, stops this component here.
        if(TextUtils.isEmpty(fileMd5)){
            return false;
        }

        /*
         * 重命名解压文件夹
         */
        Context context = mWeakReference.get();
        if (null == context) {
            Logger.w(TAG, "context is null...");
            return false;
        }

        // 目标路径: 组件目录/更新时间.tmp
        String cachePath = Path.getComponentPath(context, component.getComponentId(), componentType, LightComponent.Location.DATA)  + File.separator + String.valueOf(component.getUpdateTime()) + ".tmp";
        File cacheFile = new File(cachePath);
        // prepareDiskEnv already deleted this path, so this returns false only if it has
        // reappeared since.
        if (cacheFile.exists()) {
            return false;
        }
        // 重命名解压目录
        File unzipFile;
        // Only the platform subfolder of the archive is kept; any type other than 0 or 1 returns
        // false.
        switch (componentType) {
            case 0 : {
                // H5组件
                unzipFile = new File(fileCachePath, "dist");
                break;
            }
            case 1 : {
                // Native组件
                unzipFile = new File(fileCachePath, "android");
                break;
            }
            default : return false;
        }
        if (!unzipFile.renameTo(cacheFile)) {
            Logger.e(getClass(),"重命名失败,检查磁盘环境, src :" + unzipFile.getPath() + " | dest : " + cacheFile.getPath());
            LightAppLog.e("重命名失败,检查磁盘环境");
            return false;
        }

        // createTime is the server's updateTime, so on a later check the times compare equal.
        LightUpdatingComponent lightUpdatingComponent = new LightUpdatingComponent();
        lightUpdatingComponent.setComponentId(component.getComponentId());
        lightUpdatingComponent.setType(LightComponent.getType(component.getType()));
        lightUpdatingComponent.setCreateTime(component.getUpdateTime());
        lightUpdatingComponent.setHost(component.getHost());
        lightUpdatingComponent.setFileMd5(fileMd5);
        // Recorded only after the folder is in place; LightUpdateService's rename pass reads this
        // list.
        LightAppFactory.getInstance().getLightUpdatingComponentList().add(lightUpdatingComponent);
        Log.d(LightUpdateService.TAG,component.getComponentId()+"组件下载成功");
        LightAppLog.i(component.getComponentId()+"组件下载成功");
        return true;
    }

    /**
     * 检查并创建新的MD5串
     * @throws JSONException
     */
    private String checkAndCreateNewMd5(String fileCachePath, String md5FileRSA) throws JSONException {
        File file = new File(fileCachePath, "md5.json");

        // 服务器md5 与 文件md5 校验
        if (!SecurityUtils.isMd5JsonLegal(fileCachePath, md5FileRSA)) {
            Logger.e(getClass(),"md5.json is illegal");
            LightAppLog.e("md5.json is illegal");
            return null;
        }
        Map<String, Object> md5Map = readMd5Json(file);
        if (md5Map == null) {
            return null;
        }

        VerifyFilenameFilter filenameFilter = new VerifyFilenameFilter();
        JSONObject fileMd5JSONObject = new JSONObject();
        // Every entry must match; the first mismatch or unreadable file returns null for the whole
        // component.
        for (Map.Entry<String, Object> entry : md5Map.entrySet()) {
            String key = entry.getKey();
            String filePath = fileCachePath + File.separator + key;

            String fileMd5 = MD5.getMD5(SecurityUtils.getBytes(filePath));
            if(fileMd5 != null && fileMd5.equals(entry.getValue())) {
                // The filter gets a null directory and the full path as the name; only files it
                // accepts are recorded, with a digest from time and size instead of content.
                if (filenameFilter.accept(null, filePath)) {
                    fileMd5 = SecurityUtils.getFileMd5ByTimeAndSize(filePath);
                    // The first path segment is dropped: "dist/index.html" is stored as
                    // "index.html"; a key with no slash stays whole, since indexOf -1 + 1 = 0.
                    fileMd5JSONObject.put(key.substring(key.indexOf("/")+1), fileMd5);
                }

            } else {
               return null;
            }
        }

        // An empty md5.json map yields "{}", which passes the caller's empty check.
        return fileMd5JSONObject.toString();
    }

    /**
     * Returns <cacheDir>/LightDownload/<componentId>, or null when the Context is gone.
     */
    private String getComponentCachePath (String componentId) {
        Context context = mWeakReference.get();
        if (null == context) {
            Logger.w(TAG, "context is null...");
            return null;
        }

        // 下载缓存路径: 缓存目录/LightDownload/组件id
        String componentCachePath = context.getCacheDir().getPath() + File.separator + CACHE_DOWNLOAD_FOLDER + File.separator + componentId;

        return componentCachePath;
    }

    /**
     * Returns the finished archive from an earlier run when present; otherwise it empties the
     * cache folder and returns null so the caller downloads.
     */
    private File prepareDiskEnv (String componentId, String fileName, int componentType, long updateTime) throws IOException {
        Context context = mWeakReference.get();
        if (null == context) {
            Logger.w(TAG, "context is null...");
            return null;
        }
        // 组件数据目录
        String componentFilePath = Path.getComponentPath(context, componentId, componentType, LightComponent.Location.DATA);
        File componentFile = new File(componentFilePath);
        // 处理异常情况，如果存在同名文件，删除
        if (componentFile.isFile()) {
            componentFile.delete();
        }

        // 创建组件目录
        if (!componentFile.exists()) {
            componentFile.mkdirs();
        }

        // Stale "<updateTime>" and "<updateTime>.tmp" entries are removed so the later rename into
        // "<updateTime>.tmp" has a free target.
        File componentFileForItem = new File(componentFilePath, String.valueOf(updateTime));
        if (componentFileForItem.exists()) {
            FileUtils.forceDelete(componentFileForItem);
        }

        componentFileForItem = new File(componentFilePath, String.valueOf(updateTime) + ".tmp");
        if (componentFileForItem.exists()) {
            FileUtils.forceDelete(componentFileForItem);
        }

        // 下载缓存目录
        String cachePath = getComponentCachePath(componentId);
        File cacheFile = new File(cachePath);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        } else if (cacheFile.isFile()) {// 处理异常情况，如果存在同名文件，删除
            cacheFile.delete();
            cacheFile.mkdirs();
        }

        // 删除上次残留的临时下载文件
        cacheFile = new File(cacheFile, fileName + DOWNLOAD_FILE_SUFFIX);
        if (cacheFile.exists()) {
            FileUtils.forceDelete(cacheFile);
        }
        // 删除上次的解压文件夹
        // 初始化缓存文件夹
        File unzipFile = new File(cachePath, UNZIP_FOLDER_NAME);
        if (unzipFile.exists()) {
            FileUtils.forceDelete(unzipFile);
        }
        // 已下载的文件存在则直接使用
        cacheFile = new File(cachePath, fileName);
        if (cacheFile.exists()) {
            return cacheFile;
        }

        // 没有已下载的文件, 处理缓存目录后返回null
        FileUtils.cleanDirectory(new File(cachePath));

        return null;
    }

    /**
     * 读取md5.json
     */
    private Map<String, Object> readMd5Json(File file) {
        // A missing path or a directory gives null, which the caller treats as a failed check.
        if (!file.exists() || !file.isFile()) {
            return null;
        }

        try {
            return JsonUtils.json2map(FileUtils.readFileToString(file));
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
