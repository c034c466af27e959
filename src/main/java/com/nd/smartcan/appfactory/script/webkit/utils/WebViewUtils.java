package com.nd.smartcan.appfactory.script.webkit.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.nd.sdp.android.common.res.util.SkinResources;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBean;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBeanOrmDao;
import com.nd.smartcan.appfactory.R;
import com.nd.smartcan.appfactory.businessInterface.IWebViewMenuItem;
import com.nd.smartcan.appfactory.businessInterface.IWebViewMenuItemWithIcon;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.script.download.DownloadUtils;
import com.nd.smartcan.appfactory.script.download.dao.LocalFileMd5BeanOrmDao;
import com.nd.smartcan.appfactory.script.security.LightAppClientImpl;
import com.nd.smartcan.appfactory.script.webkit.WebViewActivityHelper;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.language.AppFactoryJsClassMap;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;

public final class WebViewUtils {

    private static final String TAG = "WebViewUtils";

    /**
     * Prefix that turns an absolute path into a file URL; isSdCardPath also uses it to spot pages
     * on shared storage.
     */
    public static final String SDCARD_PREFIX = "file://";

    private static final String HASH_TAG = "#";
    private static final String QUERY_SEPARATOR = "?";

    private static final String LOCAL_TAG = "http://local";
    private static final String PRIVATE_LOCAL_TAG = "http://private";

    private static String LOCAL = null;

    /**
     * Asset base used by getWebUrl; getNoAppWebUrl uses ASSET, which has the same value.
     */
    private static final String ASSET_PREFIX = "file:///android_asset";
    private static final String ASSET_TAG = "http://bundle";

    private static final String ASSET = "file:///android_asset";

    /**
     * Returned by proxyCall when the invoked method returns null, so callers get "" and never
     * null.
     */
    protected static final String JSONOBJECT_NULL = "";

    /**
     * Returns false, and changes nothing, only when no settings object is given.
     */
    public static boolean doDefaultWebSetting(WebSettings setting) {

        if (setting == null) {

            return false;
        }

        setting.setJavaScriptEnabled(true); // 如果访问的页面中要与Javascript交互，则webView必须设置支持Javascript

        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        setting.setJavaScriptCanOpenWindowsAutomatically(true);

        //支持访问缓存
        setting.setDomStorageEnabled(true);

        //支持数据库访问
        setting.setDatabaseEnabled(true);

        //设置缓存模式为只从网络加载
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //开启H5缓存页面的cache
        setting.setAppCacheMaxSize(1024 * 1024 * 8);

        /* 设置是否允许WebView使用File协议 */
        setting.setAllowFileAccess(true);

        setting.setAppCacheEnabled(true);

        // 配置浏览器支持插件
        setting.setPluginState(WebSettings.PluginState.ON);

        // A file page (a light app's page on shared storage) may not read other files or reach other origins.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            setting.setAllowFileAccessFromFileURLs(false);
            setting.setAllowUniversalAccessFromFileURLs(false);
        }

        return true;
    }

    /**
     * Calls the named method through AppFactoryJsClassMap and converts the result with toString; a
     * null result becomes JSONOBJECT_NULL.
     */
    public static String proxyCall(Context context, String className, String methodName, Object param, Class paramClass) {

        Object probablyNull = AppFactoryJsClassMap.invokeMethod(context, className, methodName, param, paramClass, Context.class, String.class);
        return probablyNull != null ? probablyNull.toString() : JSONOBJECT_NULL;
    }

    /**
     * 将json格式的字符串转换为ArrayList<String>
     * @param str json格式的字符串
     */
    public static ArrayList<String> parseJsonArrayStrToArray(String str) {

        ArrayList<String> arrays = new ArrayList<String>();

        if(!TextUtils.isEmpty(str)){
            if(!str.trim().startsWith("[")){
                str = "["+str;
            }

            if(!str.trim().endsWith("]")){
                str = str + "]";
            }

            JSONArray array = null;
            try {
                array = new JSONArray(str);
                if(array != null){
                    for(int i = 0; i < array.length(); i++){
                        arrays.add(array.getString(i));
                    }
                }
            } catch (JSONException e) {
                Logger.w(TAG, e.getMessage());
            }

        }

        return arrays;
    }

    /**
     * Returns false when there is no active network; otherwise it reports whether that network is
     * available.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }

        return false;
    }

    /**
     * Returns null for blank input. A URL that starts with neither "local" nor "online" is passed
     * to getNoAppWebUrl.
     */
    public static String getWebUrl(Context context, String url) {

        String realUrl = null;

        if (url == null || url.trim().length() == 0) {

            return null;
        }

        String originalUrl = url.trim();

        /** 应用工厂local://会话协议 */
        if (originalUrl.startsWith("local")) {

            String localPageUrl = getLocalPathFromUrl(originalUrl);

            // Query or fragment kept from the original URL and added back to a file or asset URL.
            String params = getUrlParam(originalUrl);

            /** 处理本地地址 */
            String sdCardPath = WebViewConst.FILE_STORAGE_RELATIVE_PATH + File.separator + localPageUrl;

            String localFilePath;

            if (AppFactory.instance().getAppRootSdCardDir(context) != null) {
                localFilePath = AppFactory.instance().getAppRootSdCardDir(context) + File.separator + sdCardPath;
            } else {
                localFilePath = null;
            }
            /** 更新组件状态 */
            updateH5ComponentStatus(context, localFilePath);
            if (!TextUtils.isEmpty(localFilePath) && new File(localFilePath).exists()) {
                realUrl = SDCARD_PREFIX + localFilePath + params;
            } else if (WebViewUtils.isAssetFile(context, sdCardPath)) {

                // From Jelly Bean on, the query and fragment are added to the asset URL; on older
                // versions the asset URL has no parameters.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    realUrl = ASSET_PREFIX + File.separator + sdCardPath + params;
                } else {
                    realUrl = ASSET_PREFIX + File.separator + sdCardPath;
                }
            } else {
                /** 处理线上地址 */
                String[] dataList = localPageUrl.split("/");
                String realPath;
                if (dataList.length > 1) {
                    String componentId = dataList[0];
                    realPath = originalUrl.substring("local://".length() + componentId.length());

                    // 通过componentId的namespace和name从数据库中找到该组件的host字段

                    AnnounceJsonBean announceJsonBean = AnnounceJsonBeanOrmDao.getAnnounceJsonBean(getNameSpaceByComId(componentId),
                            getNameByComId(componentId));

                    if (announceJsonBean == null) {
                        Logger.e(TAG, "数据库中无法找到该组件的host!");
                    } else {
                        String host = announceJsonBean.getHost();
                        if (TextUtils.isEmpty(host)) {
                            Logger.e(TAG, "host 为空!");
                        } else {
                            realUrl = host + realPath;
                        }
                    }
                } else {
                    // A local path with no '/' after the component id has no page part, so realUrl
                    // stays null.
                    Logger.e(TAG, "解析Url失败!");
                }
            }
        } else if (originalUrl.startsWith("online")) {

            realUrl = WebViewUtils.parseOnLineUrl(originalUrl);
            Logger.w(TAG, "online 协议解析的 真实地址是 " + realUrl + " 原始地址是 " + originalUrl);
        } else {

            /** 处理占用协议 */
            realUrl = getNoAppWebUrl(context, originalUrl);
        }

        return realUrl;
    }

    /**
     * 组件状态检查
     * @param context 上下文
     * @param sdCardPath localUrl获取的组件地址
     */
    private static void updateH5ComponentStatus(Context context,String sdCardPath) {
        if (sdCardPath == null || !new File(sdCardPath).exists()) {
            return;
        }
        String componentId = getComponentIdByUrl(sdCardPath);
        String namespace = getNameSpaceByComId(componentId);
        String name = getNameByComId(componentId);
        Logger.w(TAG, "namespace = " + namespace + " name = " + name);
        AnnounceJsonBean announceJsonBean = AnnounceJsonBeanOrmDao.getAnnounceJsonBean(namespace,name);

        if (announceJsonBean == null || announceJsonBean.getVersion_status() == null) {
            return;
        }

        /** 根据status做相应处理 */
        switch (announceJsonBean.getVersion_status()) {
        case NORMAL:
            Logger.w(TAG, "检查到在getWebUrl时，status为Normal");
            // A NORMAL status with no update time while no download task is running means the
            // files were removed by hand while the database record stayed. The related folders are
            // renamed, and the stored MD5 records are deleted only if every rename succeeded.
            if (announceJsonBean.getVersion_status().equals(AnnounceJsonBean.VERSION_STATUS.NORMAL) && TextUtils.isEmpty(announceJsonBean.getUpdatetime())
                    && LightAppClientImpl.runningDownloadTask.isEmpty()) {
                Logger.w(TAG, "-----------------卸载残留，WebViewUtil检查到，进行rename");
                List<String> fileNames = getRelatedDirList(context, namespace, name);
                if (renameDirWhenResidueDetected(fileNames)) {
                    LocalFileMd5BeanOrmDao.fuzzyDeleteByCompId(namespace, name);
                }
            }
            break;
        case MANIPULATED:
            Logger.w(TAG, "检查到在getWebUrl时，status为Manipulate");
            List<String> relatedFiles = getRelatedDirList(context, namespace, name);
            // The stored record is reset, and its MD5 entries deleted, only after all related
            // folders were moved aside, so a failed rename leaves the MANIPULATED status in place
            // for the next call.
            if (renameDirWhenManipulate(relatedFiles)) {
                announceJsonBean.setUpdatetime(null);
                announceJsonBean.setVersion_status(AnnounceJsonBean.VERSION_STATUS.NORMAL);
                AnnounceJsonBeanOrmDao.updateVersionStatus(announceJsonBean);
                LocalFileMd5BeanOrmDao.fuzzyDeleteByCompId(namespace, name);
            }
            break;
        case UPDATETIME_EXPIRED:
            Logger.w(TAG, "检查到在getWebUrl时，status为UpdateTimeExpired");
            //rename
            List<String> relatedFiles1 = getRelatedDirList(context, namespace, name);
            // renameDirWhenUpdate puts the newest downloaded version in place of the current
            // folder; only on success is the status set back to NORMAL and saved.
            if (renameDirWhenUpdate(context, namespace, name, relatedFiles1)) {
                announceJsonBean.setVersion_status(AnnounceJsonBean.VERSION_STATUS.NORMAL);
                AnnounceJsonBeanOrmDao.updateVersionStatus(announceJsonBean);
                LocalFileMd5BeanOrmDao.fuzzyDeleteByCompId(namespace, name);
            }
            break;
        case VERSION_EXPIRED:
            Logger.w(TAG, "检查到在getWebUrl时，status为Version_expired");
            break;
        default:
            Logger.w(TAG, "检查到在getWebUrl时，status为NULL");
            break;
        }
    }
    /**
     * 重命名被篡改组件的关联文件夹
     */
    public static synchronized boolean renameDirWhenManipulate(List<String> fileList) {
        boolean flag = true;

        for (String path : fileList) {
            long time = System.currentTimeMillis();
            File oldFile = new File(path);
            File newFile = new File(path + "_delete_" + Long.toString(time));
            if (oldFile.renameTo(newFile)) {
                Logger.w(TAG, "被篡改文件重命名成功: " + oldFile.getName() + " => " + newFile.getName());
            } else {
                Logger.e(TAG, "被篡改文件 rename 动作出错！");
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * 卸载残留处理（即手动删除所有文件，没有修改updatetime,version_status值，但是数据库信息还在）
     */
    public static synchronized boolean renameDirWhenResidueDetected(List<String> fileList){
        boolean flag = true;

        for (String path : fileList) {
            long time = System.currentTimeMillis();
            File oldFile = new File(path);
            File newFile = new File(path + "_delete_" + Long.toString(time));
            if (oldFile.renameTo(newFile)) {
                Logger.w(TAG, "卸载残留文件重命名成功: " + oldFile.getName() + " => " + newFile.getName());
            } else {
                Logger.e(TAG, "卸载残留文件 rename 动作出错！");
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * Lists the download folder and keeps the absolute paths that equal the component's root path
     * or contain that path followed by "_new_version_". For a root ".../ns.app", both ".../ns.app"
     * and ".../ns.app_new_version_2" are kept. If the folder cannot be listed, the result is an
     * empty list.
     */
    public static List<String> getRelatedDirList(Context context, String namespace, String componentName) {

        File file = new File(DownloadUtils.getDownloadPath(context));
        File[] fileList = file.listFiles();
        String newVersionSampleName = DownloadUtils.getRootPath(context, ProtocolUtils.getComId(namespace, componentName));
        List<String> relatedFileList = new ArrayList<String>();

        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                String fileName = fileList[i].getAbsolutePath();

                if (fileName.equals(newVersionSampleName) || fileName.contains(newVersionSampleName + "_new_version_")) {
                    relatedFileList.add(fileName);
                    Logger.w(TAG, "查到关联的文件夹： " + fileName);
                }
            }
        }

        return relatedFileList;
    }

    /**
     * Three steps, in order. First the current root folder is moved to a "_delete_" name and
     * removed from the list. Then the remaining entry that is greatest by string order is renamed
     * to the root path. Finally every other entry is moved to a "_delete_" name. The method
     * returns false at the first failed rename.
     */
    private static synchronized boolean renameDirWhenUpdate(Context context, String namespace, String name, List<String> fileList) {

        boolean flag = true;

        //oldVersionName
        String oldVersionName = DownloadUtils.getRootPath(context, ProtocolUtils.getComId(namespace, name));

        long time = System.currentTimeMillis();
        File oldFile = new File(oldVersionName);
        File newFile = new File(oldVersionName + "_delete_" + Long.toString(time));

        // If a folder with the target "_delete_" name already exists, the current root is not
        // renamed and stays in fileList.
        if (!newFile.exists()) {
            if (oldFile.renameTo(newFile)) {
                Logger.w(TAG, "旧文件重命名成功: " + oldFile.getName() + " => " + newFile.getName());
                fileList.remove(oldVersionName);
            } else {
                Logger.e(TAG, "旧文件重命名失败: " + oldFile.getName() + " => " + newFile.getName());
                return false;
            }
        }

        String latestDir = "";
        for (String filename : fileList) {
            // Picks the entry that is greatest by string order. For ".../ns.app_new_version_1" and
            // ".../ns.app_new_version_2", the second one wins.
            latestDir = filename.compareTo(latestDir) > 0 ? filename : latestDir;
        }

        File oldVersionFile = new File(latestDir);
        File newVersionFile = new File(oldVersionName);

        if (oldVersionFile.renameTo(newVersionFile)) {

            Logger.w(TAG, "更新文件夹重命名成功" + oldVersionFile.getName() + " => " + newVersionFile.getName());

            // Removes the promoted entry so the cleanup loop below does not rename the new root
            // folder.
            fileList.remove(latestDir);

            for (String path : fileList) {
                time = System.currentTimeMillis();
                oldFile = new File(path);
                newFile = new File(path + "_delete_" + Long.toString(time));

                if (oldFile.renameTo(newFile)) {
                    Logger.w(TAG, "旧文件重命名成功: " + oldFile.getName() + " => " + newFile.getName());
                } else {
                    Logger.e(TAG, "旧文件重命名失败: " + oldFile.getName() + " => " + newFile.getName());
                    flag = false;
                    break;
                }
            }
        } else {
            Logger.e(TAG, "更新文件夹重命名失败" + oldVersionFile.getName() + " => " + newVersionFile.getName());
            flag = false;
        }

        return flag;
    }

    /**
     * 检查文件是否存在asset目录下（ assets文件夹内的文件路径不能用 File 判断）
     *
     * @param file 文件路径
     */
    public static boolean isAssetFile(Context context, String file) {
        boolean isAssetFile = false;
        AssetManager mAssetManager = context.getAssets();
        int index = file.lastIndexOf("/");

        String parentPath = "";
        String childFile = "";

        if (index == -1) {
            childFile = file;
        } else {
            parentPath = file.substring(0, index);
            childFile = file.substring(index + 1, file.length());
        }

        String[] childFileList = null;
        try {
            childFileList = mAssetManager.list(parentPath);
            for (String path : childFileList) {
                if (childFile.equals(path)) {
                    Logger.d(TAG, "Asset目录下找到该文件: " + file);
                    return true;
                }
            }
        } catch (IOException e) {
            Logger.e(TAG, "读取Asset目录下的文件出错： " + e.getMessage());
        }

        return isAssetFile;
    }

    public static String parseOnLineUrl(String originalUrl) {

        String realUrl = null;

        if (originalUrl == null || originalUrl.trim().length() == 0) {

            return null;
        }

        String turnedUrl = originalUrl.trim();

        if (turnedUrl.startsWith("online://")) {

            String str = turnedUrl.replaceFirst("online://", "");

            if (!turnedUrl.equals(str)) {

                /** 获取online标记后面的路径，并根据componentId映射到realPath上 */
                String[] dataList = str.split("/");

                if (dataList.length > 0) {
                    String componentId = dataList[0];

                    // Removes the component id and the slash after it. For
                    // "ns.app/page/index.html", realPath becomes "page/index.html"; for a bare
                    // "ns.app", it is null.
                    String realPath = (str.equals(componentId) ? null : str.replaceFirst(componentId + (str.startsWith(componentId+"/") ? "/" : ""), ""));

                    /** 通过componentId从配置中找到该组件的host字段 */
                    realPath = str.equals(realPath) ? null : realPath;
                    IConfigManager configManager = AppFactory.instance().getConfigManager();
                    if (configManager != null) {
                        String host = configManager.getHostById(componentId);
                        if (host != null) {

                            host = host.trim();
                            realUrl = host;

                            if (realPath != null) {
                                if (realUrl.endsWith("/")) {
                                    realUrl = realUrl + realPath;
                                } else {
                                    realUrl = realUrl + "/" + realPath;
                                }
                            }
                        }
                    }
                }
            }
        }

        return realUrl;
    }

    /**
     * h5app优化——根据url定位文件夹
     *
     * @param url 路径
     * @return 数据文件夹路径
     */
    public static String getH5DataDir(String url, Context context) {
        String h5Dir = null;
        if (url == null || url.trim().length() == 0) {
            Logger.w(TAG, "传入的url为空------");
            return h5Dir;

        } else if (context == null) {
            Logger.w(TAG, "传入的context为空------");
            return h5Dir;
        }

        url = url.trim();

        String sdPath = AppFactory.instance().getAppRootSdCardDir(context);

        String dataDir = sdPath + File.separator + "app_factory" + File.separator + "data";
        String publicDir = dataDir + File.separator + "public" + File.separator;

        // dataDir was built above from a possibly null sdPath, but it is used only after this
        // check returns.
        if (sdPath == null) {
            Logger.w(TAG, "获取SD卡出错，当前前设备可能不存在sd卡-------");
            return h5Dir;
        }

        if (url.startsWith("http")) {
            h5Dir = dataDir + File.separator + "public" + File.separator;
        } else if (url.startsWith("file:")) {
            String comId;
            try {
                String[] temps = url.split("h5_app" + "/");
                if (temps.length > 1) {
                    String[] temps2 = temps[1].split("/");
                    // A segment counts as the component id only if more path follows it;
                    // "h5_app/ns.app" with nothing after it falls back to the public folder.
                    if (temps2.length > 1) {
                        comId = temps2[0];
                        h5Dir = dataDir + File.separator + comId + File.separator;
                    } else {
                        Logger.i(TAG, "无法获取component_id，分割后的字符串数组长度小于2----");
                        h5Dir = publicDir;
                    }
                } else {
                    Logger.i(TAG, "传入的路径没有h5_app，默认放在public目录下------");
                    h5Dir = publicDir;
                }
            } catch (PatternSyntaxException e) {
                Logger.w(TAG, "分割字符串出错------");
                return h5Dir;
            }
        } else {
            Logger.w(TAG, "传入的路径并非file: 和 http 开头----");
            h5Dir = dataDir + File.separator + "public" + File.separator;
        }

        mkdirs(h5Dir);

        return h5Dir;
    }

    /**
     * A failure to create the folder is only logged, so callers may get a path that does not
     * exist.
     */
    private static void mkdirs(String h5Dir) {
        if (!new File(h5Dir).exists() && !new File(h5Dir).mkdirs()) {
            Logger.w(TAG, "创建文件夹出错--------");
        }
    }

    private static String getLocalPathFromUrl(String url){

        String localPath;

        if(url.contains(QUERY_SEPARATOR)){

            localPath = url.substring("local".length()+3, url.indexOf(QUERY_SEPARATOR));

        }else if(url.contains(HASH_TAG)){

            localPath = url.substring("local".length()+3, url.indexOf(HASH_TAG));

        }else{

            localPath = url.substring("local".length()+3);
        }

        return localPath;
    }

    public static String getNoAppWebUrl(Context context, String url) {

        String realUrl = url;
        if (TextUtils.isEmpty(realUrl)) {

            return null;
        }

        String local = LOCAL;
        if (local == null) {

            String sdPath = getSdPath();
            if (sdPath != null) {
                LOCAL = local = "file:///" + sdPath;
            } else {
                local = "file:///";
            }
        }

        // Rebuilt on every call from the app's private files folder.
        String PRIVATE_LOCAL = "file:///" + context.getFilesDir().getPath();

        if (hasTag(realUrl, ASSET_TAG)) {

            realUrl = ASSET + realUrl.substring(ASSET_TAG.length());

        } else if (hasTag(realUrl, LOCAL_TAG)) {

            realUrl = local + realUrl.substring(LOCAL_TAG.length());

        } else if (hasTag(realUrl, PRIVATE_LOCAL_TAG)) {

            realUrl = PRIVATE_LOCAL + realUrl.substring(PRIVATE_LOCAL_TAG.length());
        }

        return realUrl;
    }

    private static boolean hasTag(String url, String tag) {
        return url.startsWith(tag)
                && (url.length() == tag.length() || "/?#".indexOf(url.charAt(tag.length())) >= 0);
    }

    /**
     * Returns the external storage path only when the state is MEDIA_MOUNTED; otherwise it logs
     * and returns null.
     */
    public static String getSdPath() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist && Environment.getExternalStorageDirectory() != null) {//判断sd卡是否存在
            return Environment.getExternalStorageDirectory().toString();
        } else {
            Logger.w(TAG, "sd卡不存在或者不可用，请检查------");
        }
        return null;
    }

    /**
     * Returns false and adds no extras when the page or the intent is missing.
     */
    public static boolean setStartIntentExtra(Context context, PageUri pageUri, Intent intent) {

        if (pageUri == null || intent == null) {

            return false;
        }

        Map<String, String> uriParams = pageUri.getParam();

        String originalUrl = pageUri.getPageUrl();

        Logger.w(TAG, "应用工厂webview originalUrl=" + originalUrl);

        intent.putExtra("wantLoadURL", originalUrl);

        intent.putExtra("not_repeat_activity", true);

        if (uriParams != null) {

            if (uriParams.containsKey("webview_title")) {
                // The plain key is written first; the "_maf_" form of the same setting is checked
                // next and overwrites it when both are present. The same holds for menu_ids and
                // left_button.
                intent.putExtra("webview_title", uriParams.get("webview_title"));
            }

            /** 标题 */
            if (uriParams.containsKey("_maf_webview_title")) {
                intent.putExtra("webview_title", uriParams.get("_maf_webview_title"));
            }

            if (uriParams.containsKey("menu_ids")) {
                // The value is a JSON array string; parseJsonArrayStrToArray also accepts it
                // without brackets.
                intent.putStringArrayListExtra("menu_ids",
                        WebViewUtils.parseJsonArrayStrToArray(uriParams.get("menu_ids")));
            }

            /** 组件菜单列表。值为json格式字符串 */
            if (uriParams.containsKey("_maf_menu_ids")) {
                intent.putStringArrayListExtra("menu_ids",
                        WebViewUtils.parseJsonArrayStrToArray(uriParams.get("_maf_menu_ids")));
            }
            /** 导航栏字体颜色 */
            if (uriParams.containsKey("_maf_navigationbar_textcolor")) {
                intent.putExtra("_maf_navigationbar_textcolor",
                        uriParams.get("_maf_navigationbar_textcolor"));
            }
            /** 导航栏背景颜色 */
            if (uriParams.containsKey("_maf_navigationbar_backgroundcolor")) {
                intent.putExtra("_maf_navigationbar_backgroundcolor",
                        uriParams.get("_maf_navigationbar_backgroundcolor"));
            }
            /** 状态栏字体颜色 */
            if (uriParams.containsKey("_maf_statusbar_textcolor")) {
                intent.putExtra("_maf_statusbar_textcolor",
                        uriParams.get("_maf_statusbar_textcolor"));
            }
            /** 页面指定左侧按钮。值为json格式字符串 */
            if (uriParams.containsKey("left_button")) {
                intent.putExtra("left_button", uriParams.get("left_button"));
            }
            /** 页面指定左侧按钮。值为json格式字符串 */
            if (uriParams.containsKey("_maf_left_button")) {
                intent.putExtra("left_button", uriParams.get("_maf_left_button"));
            }

            if (uriParams.containsKey("_maf_down_start_event_name")) {
                intent.putExtra("_maf_down_start_event_name", uriParams.get("_maf_down_start_event_name"));
            }
            if (uriParams.containsKey("_maf_btn_ids")) {
                intent.putStringArrayListExtra("_maf_btn_ids",
                        WebViewUtils.parseJsonArrayStrToArray(uriParams.get("_maf_btn_ids")));
            }
            if(uriParams.containsKey("_maf_show_progress_bar")) {
            	// Boolean.valueOf gives true only for "true" in any letter case; any other value
            	// is stored as false.
            	intent.putExtra("_maf_show_progress_bar", Boolean.valueOf(uriParams.get("_maf_show_progress_bar")).booleanValue());
            }
            if(uriParams.containsKey("_maf_show_navigationbar")) {
            	intent.putExtra("_maf_show_navigationbar", Boolean.valueOf(uriParams.get("_maf_show_navigationbar")).booleanValue());
            }
            if(uriParams.containsKey("_maf_android_temp_cache_open")) {
            	intent.putExtra("_maf_android_temp_cache_open", Boolean.valueOf(uriParams.get("_maf_android_temp_cache_open")).booleanValue());
            }
        }
        return true;
    }

    /**
     * 处理_maf参数
     */
    public static String dealWithMoreInfo(String moreInfo) {
        String realUrl = null;
        if (moreInfo == null || TextUtils.isEmpty(moreInfo.trim())) {
            return realUrl;

        }
        Logger.w(TAG, "通过正则表达式处理--之前数据" + moreInfo);
        // A name starts with "_maf" and has no '&' or '='. The value stops at '&', '=' or '#', so
        // a fragment after the value is kept.
        Pattern p = Pattern.compile("(_maf[^&=]+=[^&=#]*&?)");

        String str1Pattern = "";
        Matcher m = p.matcher(moreInfo);
        realUrl = m.replaceAll(str1Pattern);
        if (realUrl.endsWith(QUERY_SEPARATOR)) {
            realUrl = realUrl.substring(0, realUrl.length() - 1);
        }
        if (realUrl.endsWith("&")) {
            realUrl = realUrl.substring(0, realUrl.length() - 1);
        }
        Logger.w(TAG, "通过正则表达式处理--之后数据" + realUrl);
        return realUrl;
    }

    /**
     * Sends the same registration event three times: copy URL, open with browser and refresh. Each
     * item has a fresh map holding its id, name, name resource, icon, icon resource name and click
     * event name. A null context only logs.
     */
    public static void registerDefaultMenu(Context context) {
        if(context == null) {
            Logger.w(TAG, "registerDefaultMenu context = null");
            return;
        }

        MapScriptable mapScriptable = new MapScriptable();
        mapScriptable.put("key_menu_id", "maf.copyUrl");
        mapScriptable.put("key_menu_name", context.getString(R.string.webcomponent_copy_url));
        // The resource id is sent along with the resolved name, and the icon resource name along
        // with the drawable, so a receiver can resolve them again itself.
        mapScriptable.put("key_menu_name_id", R.string.webcomponent_copy_url);
        mapScriptable.put("key_menu_icon", context.getResources().getDrawable(R.drawable.webcomponent_menu_copy_url));
        mapScriptable.put("key_menu_icon_res_name", "webcomponent_menu_copy_url");
        mapScriptable.put("key_menu_click_event_name", "event_copyUrl");
        WebViewActivityHelper.monitorEvent(context, "event_register_appfactory_menu", mapScriptable);

        mapScriptable = new MapScriptable();
        mapScriptable.put("key_menu_id", "maf.openWithBrowser");
        mapScriptable.put("key_menu_name", context.getString(R.string.webcomponent_open_with_browser));
        mapScriptable.put("key_menu_name_id", R.string.webcomponent_open_with_browser);
        mapScriptable.put("key_menu_icon", context.getResources().getDrawable(R.drawable.webcomponent_menu_browser));
        mapScriptable.put("key_menu_icon_res_name", "webcomponent_menu_browser");
        mapScriptable.put("key_menu_click_event_name", "event_openWithBrowser");
        WebViewActivityHelper.monitorEvent(context, "event_register_appfactory_menu", mapScriptable);

        mapScriptable = new MapScriptable();
        mapScriptable.put("key_menu_id", "maf.refresh");
        mapScriptable.put("key_menu_name", context.getString(R.string.webcomponent_refresh));
        mapScriptable.put("key_menu_name_id", R.string.webcomponent_refresh);
        mapScriptable.put("key_menu_icon", context.getResources().getDrawable(R.drawable.webcomponent_menu_refresh));
        mapScriptable.put("key_menu_icon_res_name", "webcomponent_menu_refresh");
        mapScriptable.put("key_menu_click_event_name", "event_refresh");
        WebViewActivityHelper.monitorEvent(context, "event_register_appfactory_menu", mapScriptable);
    }

    /**
     * 获得MenuItem的图标皮肤层，取不到时使用MenuItem自带的图标
     */
    public static Drawable getMenuItemSkin(IWebViewMenuItem item) {

        // Only items that implement IWebViewMenuItemWithIcon are looked up in the skin resources
        // by icon name. A missing skin drawable falls back to the item's own icon.
        Drawable resource = null;
        if(item instanceof IWebViewMenuItemWithIcon){
            resource = SkinResources.getDrawable(((IWebViewMenuItemWithIcon) item).getMenuIconResName());
        }

        return resource != null ? resource : item.getMenuIcon();
    }

    /**
     * 通过url获取组件的componentId
     *
     * @param url url路径
     */
    public static String getComponentIdByUrl(String url) {
        String componentId = null;
        if (url == null || url.trim().length() == 0) {
            return componentId;
        }

        String[] temps;
        try {
            // split treats the prefix as a regular expression; a pattern error is caught below and
            // gives null.
            temps = url.split(WebViewConst.FILE_STORAGE_RELATIVE_PATH + File.separator);
            if (temps.length <= 1) {
                Logger.w(TAG, "url并不包含" + WebViewConst.FILE_STORAGE_RELATIVE_PATH);
                return componentId;
            } else if (!temps[1].contains("/")) {
                componentId = temps[1];
                return componentId;
            }
            temps = temps[1].split("/");
            if (temps.length > 1) {
                componentId = temps[0];
            } else {
                Logger.w(TAG, "url并不包含 / 符号");
            }
        } catch (PatternSyntaxException e) {
            Logger.e(TAG, "分割字符串出错");
        }
        return componentId;
    }

    /**
     * 通过componentId来获取name字段
     */
    public static String getNameByComId(String componentId){
        String name = null;
        if (componentId != null && componentId.trim().length() != 0 && componentId.contains(".")) {
            name = componentId.substring(componentId.lastIndexOf(".") + 1, componentId.length());
        }
        return name;
    }

    /**
     * 通过componentId来获取namespace字段
     */
    public static String getNameSpaceByComId(String componentId) {
        String namespace = null;
        if (componentId != null && componentId.trim().length() != 0 && componentId.contains(".")) {
            namespace = componentId.substring(0, componentId.lastIndexOf("."));
        }
        return namespace;
    }

    /**
     * 组件地址转换为线上地址
     * @param sdCardPath 本地sd卡地址
     * @return 返回线上的组件url，如取不到url则返回null
     */
    public static String changeSdPathToOnlinePath(String sdCardPath) {
        String url = null;
        if(!StringUtils.isEmpty(sdCardPath)) {
            String componentId = WebViewUtils.getComponentIdByUrl(sdCardPath);
            if (componentId == null) {
                return url;
            }
            String[] pathParts = sdCardPath.split(componentId);
            // Only the text between the first and second occurrence of the id is kept; a path that
            // ends at the id gives an empty suffix, so the host alone is returned.
            String realPath = pathParts.length > 1 ? pathParts[1] : "";
            // 通过componentId从数据库中找到该组件的host字段
            AnnounceJsonBean announceJsonBean = AnnounceJsonBeanOrmDao.getAnnounceJsonBean(getNameSpaceByComId(componentId),
                    getNameByComId(componentId));

            if (announceJsonBean == null) {
                Logger.e(TAG, "数据库中无法找到该组件的host!");
            } else {
                String host = announceJsonBean.getHost();
                if (TextUtils.isEmpty(host)) {
                    Logger.e(TAG, "host 为空!");
                } else {
                    url = host + realPath;
                }
            }
        }
        return url;
    }
    
    /**
     * 判断是否为Sd卡页面
     */
    public static boolean isSdCardPath(String url, String sdPath) {
    	boolean ret = false;
    	if(url == null) {return ret;}
    	if(url.startsWith(WebViewUtils.SDCARD_PREFIX) && url.contains(sdPath)) {
    		ret = true;
    	}
    	return ret;
    }

    /**
     * 获得URL的path值
     */
    public static String getPathByLocalUrl(String url){
        String path = null;

        try {
            URL localUrl = new URL(url);
            path = localUrl.getPath();
        } catch (MalformedURLException e) {
            Logger.e(TAG, "不符合URL转换规则，转换出错！" + e.getMessage());
        }

        return path;
    }

    /**
     * 截取路径中普通字符串的参数值
     */
    public static String getUrlParam(String url) {
        String params = "";

        if (url.contains(QUERY_SEPARATOR)) {
            params = url.substring(url.indexOf(QUERY_SEPARATOR));
        } else if (url.contains(HASH_TAG)) {
            params = url.substring(url.indexOf(HASH_TAG));
        }
        return params;
    }

    /** Whether starting the X5 engine is known to crash on this device model; no model is known to. */
    public static boolean isCrushWhenInitX5(String model) {
        return false;
    }
}
