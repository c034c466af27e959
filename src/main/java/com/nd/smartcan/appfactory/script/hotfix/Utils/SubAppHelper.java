/*
 * Decides whether the sub-app behind a page URI still has to be fetched. If it does, it either
 * hands the request to LightUpdateService or downloads and installs the component list itself. The
 * install check uses the component registry plus two shared-preferences records: the installed
 * component ids and the page URIs already served. Each record is a semicolon-joined string. The
 * synchronous path reads the update server base from the environment config, appends package name,
 * version code and user id, posts the plugin name, and writes both records only after
 * LightUpdateHelper reports a successful install.
 */
package com.nd.smartcan.appfactory.script.hotfix.Utils;

import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightVersionInfo;
import com.nd.smartcan.appfactory.script.hotfix.service.LightUpdateService;
import com.nd.smartcan.appfactory.utils.lightAppLog.LightAppLog;
import com.nd.smartcan.appfactory.virtual.PlugInUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 子应用的工具类
 */
public final class SubAppHelper {
    private static final String TAG = SubAppHelper.class.getSimpleName();
    
    // 配置中子应用管理宿主的key值
    private static final String SUB_APP_HOST = "sub_app_manage";
    // 更新服务端的Url
    private static final String SUB_APP_UPDATE_SERVER_URL = "v0.1/apps/%s/%d/android/liteapps?userId=%d";
    // 传参数的key
    private static final String COMPONENT = "component";
    // 已安装子应用的key
    private static final String INSTALLED_SUB_APP = "installed_sub_app";
    /**
     * Preferences key for the semicolon-joined list of page URI strings whose sub-app was
     * installed through updateSubApp.
     */
    private static final String SUB_APP_PAGE_INFO = "sub_app_page_info";
    
    public SubAppHelper() {}

    /**
     *  查询该子应用是否已安装，如果没有安装则会调用LightUpdateService服务进行更新
     */
    public static boolean querySubApp(final Context ctx, final String urlPath, ServiceConnection conn, int type) {
        // A null context or empty path never triggers an update; the caller gets false.
        if (ctx == null || TextUtils.isEmpty(urlPath)) {
            return false;
        }
        PageUri uri = new PageUri(urlPath);
        // For react and local URIs an update is requested only when all three checks miss: no
        // registered component, no stored installed id, no stored page URI. If any one of them
        // hits, the method returns false.
        if ("react".equals(uri.getProtocol()) || "local".equals(uri.getProtocol())) {
            // 本地存在此子应用或者已经安装此子应用或者已经开启过该子页面，直接返回false
            if (!AppFactory.instance().getIApfComponent().componentExist(uri.getPlugin())
                    && !isSubAppInstalled(uri.getPlugin()) && !isSubPageExist(uri)) {
                // The result is whatever bindUpdateRequest reports for binding the service with
                // the caller's connection and type.
                return LightUpdateService.bindUpdateRequest(ctx, conn, type, uri);
            }
        } else if ("plugin".equals(uri.getProtocol())) {
            // For plugin URIs the decision rests on the parsed command string, not on the stored
            // records.
            String commands = PlugInUtils.parsePlugin(uri);    // 取得具体的命令
            // An update is requested when parsing yields null or a command that, after trimming,
            // still begins with "plugin".
            if (null == commands || commands.trim().startsWith("plugin")) {
                return LightUpdateService.bindUpdateRequest(ctx, conn, type, uri);
            }
        }
        // Any other protocol, and every case where the sub-app is already present, ends here with
        // false.
        return false;
    }

    /**
     * 查询该子应用是否已安装，如果没有安装就进行更新
     */
    public static boolean querySubApp(final Context ctx, final String uriStr) {
        if (ctx == null || TextUtils.isEmpty(uriStr)) {
            return false;
        }
        PageUri uri = new PageUri(uriStr);
        if ("react".equals(uri.getProtocol()) || "local".equals(uri.getProtocol())) {
            // 本地存在此子应用或者已经安装此子应用或者已经开启过该子页面，直接返回false
            if (!AppFactory.instance().getIApfComponent().componentExist(uri.getPlugin())
                    && !isSubAppInstalled(uri.getPlugin()) && !isSubPageExist(uri)) {
                // This variant does the server request and the install on the calling thread, so
                // it returns only after both finish.
                return updateSubApp(ctx, uri);
            }
        } else if ("plugin".equals(uri.getProtocol())) {
            String commands = PlugInUtils.parsePlugin(uri);    // 取得具体的命令
            if (null == commands || commands.trim().startsWith("plugin")) {
                return updateSubApp(ctx, uri);
            }
        }
        return false;
    }

    /**
     * 更新子应用
     */
    private static boolean updateSubApp(final Context ctx, PageUri uri) {
        if (ctx == null || uri == null) {
            return false;
        }
        // Stays false unless LightUpdateHelper reports success.
        boolean installResult = false;
        List<LightVersionInfo> subAppList = null;
        // Parse and server errors are logged and swallowed; subAppList stays null and the method
        // returns false.
        try {
            subAppList = getSubAppInfoFromServer(uri.getPlugin());
        } catch (JSONException e) {
            Logger.w(TAG, "更新文件解析错误");
            LightAppLog.e("更新文件解析错误");
            e.printStackTrace();
        } catch (ResourceException e) {
            Logger.w(TAG, "服务端资源错误");
            LightAppLog.e("服务端资源错误");
            e.printStackTrace();
        }
        // An empty server list means nothing to install, which is also reported as false.
        if (subAppList != null && subAppList.size() > 0) { // 发现有需要升级的组件
            installResult = LightUpdateHelper.updateLightComponentFromServer(ctx, subAppList, true);
            if (installResult) {
                // The records are written only after a successful install, so a failed attempt
                // leaves the same URI eligible to try again.
                saveSubAppInfo(subAppList);
                saveSubPageInfo(uri);
                Logger.i(TAG, "updateSubApp : update success");
                return true;
            }
        }
        return false;
    }
    
    /**
     * 从服务端获取子应用信息
     */
    public static List<LightVersionInfo> getSubAppInfoFromServer(String plugin) throws JSONException, ResourceException{
        // Starts as an empty list, so callers get an empty list rather than null when no URL can
        // be built or the response is empty.
        List<LightVersionInfo> subAppList = new ArrayList<>();
        String updateServerUrl = getUpdateServerUrl(SUB_APP_HOST, SUB_APP_UPDATE_SERVER_URL, AppFactory.instance().getUid());
        Logger.i(TAG, "updateServerUrl : " + updateServerUrl);
        if (TextUtils.isEmpty(updateServerUrl)) {
            return subAppList;
        }
        LightAppLog.i("更新的请求地址为：" + updateServerUrl);
        Map<String, Object> ops = new HashMap<>(1);
        ops.put("_maf_no_authorization", true);
        ClientResource cr = new ClientResource(updateServerUrl);
        cr.setOptions(ops);
        // The plugin name goes to the server as the form field "component".
        cr.addField(COMPONENT, plugin);
        String result = cr.post();
        if (!TextUtils.isEmpty(result)) {
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                Logger.i(TAG, "getSubAppInfoFromServer : result not null");
                // Only a non-empty JSON array replaces the result; a response of "[]" leaves the
                // empty list.
                subAppList = LightUpdateHelper.getLightVersionInfoList(jsonArray);
            }
        }
        return subAppList;
    }

    /**
     * Returns null when host or path is empty, when the environment has no entry for host, or when
     * the app's own package cannot be looked up. With base "B", package "pkg", version code 120
     * and uid 42, the result is "B/v0.1/apps/pkg/120/android/liteapps?userId=42".
     */
    private static String getUpdateServerUrl(String host, String path, long uid) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
            return null;
        }
        String url = AppFactory.instance().getConfigManager().getEnvironment(host);
        if (!TextUtils.isEmpty(url)) {
            try {
                // The path template has no leading slash, so the base must end with one.
                if (!url.endsWith("/")) {
                    url += "/";
                }
                String namespace = AppFactory.instance().getIApfApplication().getApplicationContext().getPackageName();
                PackageManager pm = AppFactory.instance().getIApfApplication().getApplicationContext().getPackageManager();
                PackageInfo pi = pm.getPackageInfo(namespace, 0);
                int versionCode = pi.versionCode;
                // Argument order must match the template's %s, %d, %d: package name, version code,
                // user id.
                url += String.format(path, namespace, versionCode, uid);
                return url;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 保存子应用信息
     */
    private static void saveSubAppInfo(List<LightVersionInfo> subAppList) {
        // Merges the new ids into the stored list: stored entries keep their order and new ids go
        // after them. New ids are checked only against the stored list, not against each other.
        // For example, stored "a;b" plus ids b and c becomes "a;b;c".
        if (subAppList != null && subAppList.size() > 0) {
            List<String> installedList = getSubAppInfo();
            StringBuffer sb = new StringBuffer();
            if (installedList != null) {
                for (String info : installedList) {
                    sb.append(info).append(";");
                }
                for (LightVersionInfo info : subAppList) {
                    if (!installedList.contains(info.getComponentId())) {
                        sb.append(info.getComponentId()).append(";");
                    }
                }
            } else {
                for (LightVersionInfo info : subAppList) {
                    sb.append(info.getComponentId()).append(";");
                }
            }
            if (sb.length() > 0) {
                // Drops the trailing ";" left by the last append.
                sb.deleteCharAt(sb.length() - 1);
                SharedPreferencesUtil spUtil = new SharedPreferencesUtil(AppFactory.instance().getIApfApplication().getApplicationContext());
                spUtil.putString(INSTALLED_SUB_APP, sb.toString());
            }
        }
    }

    /** 
     * 保存页面信息
     */
    private static void saveSubPageInfo(PageUri uri) {
        // Uses the same merge scheme as saveSubAppInfo, keyed by the URI's full toString form.
        if (uri != null) {
            List<String> pageList = getSubPageInfo();
            StringBuffer sb = new StringBuffer();
            if (pageList != null) {
                for (String path : pageList) {
                    sb.append(path).append(";");
                }
                if (!pageList.contains(uri.toString())) {
                    sb.append(uri.toString()).append(";");
                }
            } else {
                sb.append(uri.toString()).append(";");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
                SharedPreferencesUtil spUtil = new SharedPreferencesUtil(AppFactory.instance().getIApfApplication().getApplicationContext());
                spUtil.putString(SUB_APP_PAGE_INFO, sb.toString());
            }
        }
    }

    /**
     * Returns null, not an empty list, when nothing is stored. Arrays.asList gives a fixed-size
     * list, so callers must not add to it or remove from it.
     */
    private static List<String> getSubAppInfo() {
        List<String> installedList = null;
        SharedPreferencesUtil spUtil = new SharedPreferencesUtil(AppFactory.instance().getIApfApplication().getApplicationContext());
        String info = spUtil.getString(INSTALLED_SUB_APP);
        if (!TextUtils.isEmpty(info)){
            String[] split = info.split(";");
            installedList = Arrays.asList(split);
        }
        return installedList;
    }

    private static List<String> getSubPageInfo() {
        List<String> pageList = null;
        SharedPreferencesUtil spUtil = new SharedPreferencesUtil(AppFactory.instance().getIApfApplication().getApplicationContext());
        String info = spUtil.getString(SUB_APP_PAGE_INFO);
        if (!TextUtils.isEmpty(info)){
            String[] split = info.split(";");
            pageList = Arrays.asList(split);
        }
        return pageList;
    }

    /**
     * 判断某子应用是否已安装
     */
    public static boolean isSubAppInstalled(String componentId) {
        // An empty id is never reported as installed. Otherwise the stored entries are scanned for
        // an exact, case-sensitive match.
        if (!TextUtils.isEmpty(componentId)) {
            List<String> installedList = getSubAppInfo();
            if (installedList != null && installedList.size() > 0) {
                for (String info : installedList) {
                    if (TextUtils.equals(componentId, info)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断某页面是否存在
     */
    public static boolean isSubPageExist(PageUri uri) {
        // Matching is on the whole URI string, so two pages of the same plugin count as separate
        // entries.
        if (uri != null) {
            List<String> pageList = getSubPageInfo();
            if (pageList != null && pageList.size() > 0) {
                for (String path : pageList) {
                    if(TextUtils.equals(uri.toString(),path)){
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
