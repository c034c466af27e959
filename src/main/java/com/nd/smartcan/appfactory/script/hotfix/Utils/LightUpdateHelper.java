/*
 * Drives hot updates of light app components and loads their JSON configuration. The lifecycle
 * hooks register a gadget/tab pair with LightUpdateManager, and on resume they reload the page
 * when the manager or the handler reports that the loaded URL is stale. Version info is fetched
 * from a URL built from lite_app_host, the package name, versionCode and user id, then parsed into
 * LightVersionInfo lists and reduced to one entry per component id. updateLightComponentFromServer
 * runs download, rename and verify tasks in that order on the factory executor and blocks the
 * caller between stages. setJsonConfig and initJsonConfig read files under a component's app and
 * i18n/config folders and push them into ConfigHelper, PlugInUtils and LightConfigManager.
 */
package com.nd.smartcan.appfactory.script.hotfix.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.ConfigHelper;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBean;
import com.nd.smartcan.appfactory.Config.dao.ComponentJsonBean;
import com.nd.smartcan.appfactory.businessInterface.IContainInterface;
import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.config.LightConfigManager;
import com.nd.smartcan.appfactory.script.hotfix.ILightAppUpdate;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.LightUpdateManager;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightVersionInfo;
import com.nd.smartcan.appfactory.script.hotfix.task.LightDownloadAsyncListTask;
import com.nd.smartcan.appfactory.script.hotfix.task.LightRenameAsyncListTask;
import com.nd.smartcan.appfactory.script.hotfix.task.LightVerifyComponentAsyncListTask;
import com.nd.smartcan.appfactory.script.security.SecurityUtils;
import com.nd.smartcan.appfactory.utils.JsonFileUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.utils.lightAppLog.LightAppLog;
import com.nd.smartcan.appfactory.virtual.PlugInUtils;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static helpers; the class holds no state beyond constants, so any state shared between
 * calls lives in LightUpdateManager and LightAppFactory.
 */
public class LightUpdateHelper {
    private static final String TAG = LightUpdateHelper.class.getName();

    /**
     * Keys read from entries of the JSON files; the *_JSON constants are file names inside the
     * component's APP folder.
     */
    private static final String NAME = "name";
    private static final String NAMESPACE = "namespace";
    private static final String PLUGIN_ID = "plugin_id";
    private static final String PROPERTIES = "properties";
    private static final String SERVICE_JSON = "service.json";
    private static final String COMPONENTS_JSON = "components.json";
    private static final String COMPONENT = "component";
    private static final String TYPE = "type";
    /**
     * LOCAL_H5 and ONLINE_H5 are passed to getComponentHostMap as the host kind, which hands them
     * to ComponentJsonBean.toAnnounceJsonBean.
     */
    private static final String LOCAL_H5 = "local-h5";
    private static final String ONLINE_H5 = "online-h5";
    public static final String APP = "app";
    /**
     * CONFIG also names the folder that setI18nConfig reads when location is 1.
     */
    public static final String CONFIG = "config";
    public static final String PAGE_ATTRIBUTES_JSON = "page_attributes.json";
    public static final String PAGE_CONTROLLER_JSON = "page_controller.json";
    public static final String DATASOURCE_JSON = "datasources.json";
    private static final String I18N = "i18n";
    public static final String PAGES_JSON = "pages.json";
    public static final String WIDGETS_JSON = "widgets.json";

    /**
     * Registers the gadget/tab pair with the manager; onResume and onDestroy pass the same pair.
     */
    public static void onCreate(String gadgetId, int tabIndex) {
        LightUpdateManager.getInstance().create(gadgetId, tabIndex);
    }

    /**
     * Acts only when the activity sits inside an IContainInterface parent and gadgetId is
     * non-null, and silently returns for any other activity. A null handler or a null current URL
     * is logged and ends the call.
     */
    public static void onResume(ILightAppUpdate lightAppUpdateHandler, Activity activity, String gadgetId, int tabIndex) {

        if (activity != null && (activity.getParent() instanceof IContainInterface) && gadgetId != null) {
            if(lightAppUpdateHandler == null || lightAppUpdateHandler.getCurrentLightUrl() == null){
                Logger.w(TAG,"lightAppUpdateHandler == null or lightAppUpdateHandler.getCurrentLightUrl() == null");
                return;
            }

            String targetLightUrl = lightAppUpdateHandler.getWantLoadLightUrl();

            // If getWantLoadLightUrl returns null, equals yields false, so a null target counts as
            // a different path.
            boolean isCurrentTargetLightPathEquals = lightAppUpdateHandler.getCurrentLightUrl().equals(targetLightUrl);
            // 验证存在多tab的情况下，其它tab是否存在需要更新
            boolean isNotEqualsUpdateTimesOnCurrentTab = LightUpdateManager
                    .getInstance().shouldUpdateOnTab(gadgetId, tabIndex);

            // The per-tab check wins over the path check: when the manager says this tab is
            // behind, it reloads even if the paths match.
            if (isNotEqualsUpdateTimesOnCurrentTab) {
                Toast.makeText(activity, "发现新版本,刷新以使用新版本...", Toast.LENGTH_LONG).show();

                // The manager is told through forceUpdate before the reload is requested.
                LightUpdateManager.getInstance().forceUpdate(gadgetId, tabIndex);
                Logger.i(TAG, "LightUpdate 发现新版本， 内存时间和数据库时间不一致，重新reload... ");

                // Reads getWantLoadLightUrl again rather than reusing targetLightUrl.
                lightAppUpdateHandler.reload(lightAppUpdateHandler.getWantLoadLightUrl());
            } else if (!isCurrentTargetLightPathEquals) {

                Toast.makeText(activity, "发现新版本,刷新以使用新版本...", Toast.LENGTH_LONG).show();

                Logger.i(TAG, "LightUpdate 发现新版本， 旧路径和新路径不相等，重新reload... ");
                lightAppUpdateHandler.reload(targetLightUrl);
            } else {
                Logger.i(TAG,"LightUpdate 没有发现新版本， 无需更新... ");
            }
        }

    }

    public static void onDestroy(String gadgetId, int tabIndex) {
        LightUpdateManager.getInstance().destroy(gadgetId, tabIndex);
    }

    /**
     * Walks the array from last to first, so the list starts with the final JSON element. Each
     * element needs namespace, bizName, version, componentType, host, updateTime and versionUrl,
     * or getString/getLong throws JSONException and nothing is returned.
     */
    public static List<LightVersionInfo> getLightVersionInfoList(JSONArray jsonArray) throws JSONException {
        List<LightVersionInfo> lightVersionInfoList = new ArrayList<LightVersionInfo>();
        for (int i = jsonArray.length(); i > 0; --i) {
            LightVersionInfo lightVersionInfo = new LightVersionInfo();
            JSONObject componentJsonObject = jsonArray.getJSONObject(i - 1);
            lightVersionInfo.setComponentId(ProtocolUtils.getComId(componentJsonObject.getString("namespace"), componentJsonObject.getString("bizName")));
            lightVersionInfo.setVersionType(componentJsonObject.getString("version"));
            lightVersionInfo.setType(componentJsonObject.getString("componentType"));
            lightVersionInfo.setHost(componentJsonObject.getString("host"));
            lightVersionInfo.setUpdateTime(componentJsonObject.getLong("updateTime"));
            lightVersionInfo.setVersionUrl(componentJsonObject.getString("versionUrl"));
            lightVersionInfoList.add(lightVersionInfo);
        }

        // Because of the reverse walk, a tie on updateTime keeps the element that came first in
        // the JSON: array [A t=5, A' t=5] becomes list [A', A], and A overwrites A' in the map.
        lightVersionInfoList = removeDuplicates(lightVersionInfoList);

        return lightVersionInfoList;
    }

    // 在待处理列表中去除重复项
    public static List<LightVersionInfo> removeDuplicates(List<LightVersionInfo> lightVersionInfoList) {
        if (lightVersionInfoList != null && lightVersionInfoList.size() > 1) {
            Map<String, LightVersionInfo> versionInfoMap = new HashMap<String, LightVersionInfo>();
            for (LightVersionInfo lightVersionInfo : lightVersionInfoList) {
                String componentId = lightVersionInfo.getComponentId();
                if (!versionInfoMap.containsKey(componentId)) {
                    versionInfoMap.put(componentId, lightVersionInfo);
                } else {
                    LightVersionInfo info = versionInfoMap.get(componentId);
                    if (lightVersionInfo.getUpdateTime() >= info.getUpdateTime()) {
                        versionInfoMap.put(componentId, lightVersionInfo);
                    }
                }
            }
            // The result follows HashMap iteration order, not input order.
            lightVersionInfoList = new ArrayList<LightVersionInfo>(
                    versionInfoMap.values());
        }
        return lightVersionInfoList;
    }

    /**
     * Blocks the calling thread through three stages, each a task run on the factory executor and
     * waited on before the next starts. A null or empty list is logged, LightAppLog is committed,
     * and the method returns false. Interruption during any wait also returns false. Apart from
     * that, the method returns true: no task outcome is read here.
     */
    public static boolean updateLightComponentFromServer(Context mAppContext, List<LightVersionInfo> lightVersionInfoList, boolean needToastForUser) {

        if (lightVersionInfoList == null || lightVersionInfoList.size() == 0) {
            Logger.w(TAG,"获取更新数据失败,退出");
            LightAppLog.e("获取更新数据失败, 退出");
            LightAppLog.commit();
            return false;
        }

        Logger.i(TAG, "启动下载任务");
        LightAppLog.i("启动下载任务");
        LightDownloadAsyncListTask lightDownloadAsyncListTask = new LightDownloadAsyncListTask(mAppContext, lightVersionInfoList, needToastForUser);
        lightDownloadAsyncListTask.executeOnExecutor(LightAppFactory.getInstance().getLightTaskExecutor());

        try {
            // This blocks the calling thread until the download task notifies on itself. Like
            // the two later stages, it first checks whether the task has already finished.
            synchronized (lightDownloadAsyncListTask) {
                // The finish check and the wait share the task's monitor. A notify sent before
                // this thread starts waiting is therefore not missed, because isAllFinish already
                // reports completion.
                if (!lightDownloadAsyncListTask.isAllFinish()) {
                    lightDownloadAsyncListTask.wait();
                }
            }
        } catch (InterruptedException e) {
            Logger.e(TAG, "下载出错:" + e.getMessage());
            LightAppLog.e("下载出错:" + e.getMessage());
            e.printStackTrace();
            return false;
        }
        Logger.i(TAG, "下载任务完成");
        LightAppLog.i("下载任务完成");

        Logger.i(TAG, "启动重命名任务");
        LightAppLog.i("启动重命名任务");
        LightAppFactory lightAppFactory = LightAppFactory.getInstance();
        // The rename stage works on the factory's updating-component list, not on
        // lightVersionInfoList, so it sees whatever that list holds once the download stage has
        // ended.
        LightRenameAsyncListTask lightRenameAsyncListTask = new LightRenameAsyncListTask(mAppContext, lightAppFactory.getLightUpdatingComponentList().getRaw(), needToastForUser);
        lightRenameAsyncListTask.executeOnExecutor(lightAppFactory.getLightTaskExecutor());

        try {
            synchronized (lightRenameAsyncListTask) {
                if (!lightRenameAsyncListTask.isAllFinish()) {
                    lightRenameAsyncListTask.wait();
                }
            }
        } catch (InterruptedException e) {
            Logger.e(TAG, "重命名出错:" + e.getMessage());
            LightAppLog.e(TAG, "重命名出错:" +e.getMessage());
            e.printStackTrace();
            return false;
        }
        Logger.i(TAG, "重命名任务结束");
        LightAppLog.i("重命名任务结束");
        Logger.i(TAG, "启动校验任务");
        LightAppLog.i("启动校验任务");
        // Verification covers the factory's full component list, not only the updated entries.
        LightVerifyComponentAsyncListTask lightVerifyComponentAsyncListTask = new LightVerifyComponentAsyncListTask(mAppContext, lightAppFactory.getLightComponentList().getRaw());
        lightVerifyComponentAsyncListTask.executeOnExecutor(lightAppFactory.getLightTaskExecutor());

        try {
            synchronized (lightVerifyComponentAsyncListTask) {
                if (!lightVerifyComponentAsyncListTask.isAllFinish()) {
                    lightVerifyComponentAsyncListTask.wait();
                }
            }
        } catch (InterruptedException e) {
            Logger.e(TAG, "校验任务出错:" + e.getMessage());
            LightAppLog.e("校验任务出错:" +e.getMessage());
            e.printStackTrace();
            return false;
        }
        Logger.i(TAG, "校验任务完成");
        LightAppLog.i("校验任务完成");
        // Runs only after all three stages have completed without interruption.
        LightUpdateManager.getInstance().updateWithUnusedComponent();

        return true;
    }

    /**
     * App-level maps are registered before the i18n files are applied.
     */
    public static void setJsonConfig(Context context, String path, String lightAppId, int location){
        setAppConfig(path);
        setI18nConfig(context, path, lightAppId, location);
    }

    private static void setI18nConfig(Context context, String path, String lightAppId, int location){
        if (context == null || path == null || lightAppId == null              ){
            return;
        }
        String fileName = ProtocolUtils.getLocalConfig();
        if (TextUtils.isEmpty(fileName)){
            return;
        }
        String targetPath = "";
        if (location == 0){
            targetPath = path + File.separator +I18N + File.separator + fileName;
        }else if (location == 1){
            targetPath = path + File.separator +CONFIG + File.separator + fileName;

        }

        File file = new File(targetPath);
        if (file.exists()){
            // A fresh LightConfigManager is built per call with a null fourth argument, and the
            // whole file is applied through updateAllJson with true.
            LightConfigManager lightConfigManager = new LightConfigManager(context, lightAppId, location, null);
            lightConfigManager.updateAllJson(targetPath, true);
        }else {
            Logger.w(TAG, "找不到 " + lightAppId + " 的配置文件");
        }

    }

    /**
     * Order of registration: service map, then the online and local host maps (flags 0 and 1) with
     * the service map, then the announce database seeded from the local map only, then data
     * sources, page attributes, and finally the page controller into PlugInUtils. Each getter
     * returns null when its file is missing, and that null is passed on unchanged.
     */
    private static void setAppConfig(String path){
        if (path == null){
            return;
        }

        Map<String, Map<String,Object>> serviceMap = getServiceMap(path);
        ConfigHelper.addServiceMap(LightUpdateHelper.class, serviceMap);

        // components.json is read and parsed twice, once for each host kind.
        Map<String, AnnounceJsonBean> onlineMap = getComponentHostMap(path, ONLINE_H5);
        Map<String, AnnounceJsonBean> localMap = getComponentHostMap(path, LOCAL_H5);

        ConfigHelper.setMapData(LightUpdateHelper.class, serviceMap, onlineMap, 0);
        ConfigHelper.setMapData(LightUpdateHelper.class, serviceMap, localMap, 1);

        ConfigHelper.initAnnounceDb(LightUpdateHelper.class, localMap);

        Map<String, Map<String,Object>> dataSourceMap = getDataSourceMap(path);
        ConfigHelper.addDataSourceConfig(LightUpdateHelper.class, dataSourceMap);

        Map<String, Object> pageAttributesConfig = getPageAttributesMap(path);
        ConfigHelper.addPageAttributesConfig(LightUpdateHelper.class, pageAttributesConfig);

        Map<String, Object> pageControllerConfig = getPageControllerMap(path);
        PlugInUtils.addPluginConfig(LightUpdateHelper.class, pageControllerConfig);
    }

    /**
     * Reads APP/service.json, a JSON array of entries. Each entry is keyed "namespace.name" from
     * its component object and mapped to its properties object, so namespace "a.b" with name "svc"
     * gives "a.b.svc". Entries lacking component, namespace or name are skipped, and a repeated
     * key is overwritten by the later entry. An empty path or missing file gives null, and a parse
     * error discards the partly filled map and gives null.
     */
    private static Map<String, Map<String,Object>> getServiceMap(String path) {

        Map<String, Map<String,Object>> serviceMap = null;
        if (!TextUtils.isEmpty(path)){
            String context = null;
            String targetPath = path + File.separator + APP + File.separator +SERVICE_JSON;
            File file = new File(targetPath);
            if (file.exists()){
                context = JsonFileUtils.getJsonStringFromHttpOrLocal(targetPath);
                try {

                    serviceMap = new HashMap<>();
                    JSONArray jsonArray = new JSONArray(context);
                    Map<String, Object> map = null;
                    for (int i = 0; i < jsonArray.length(); i++){
                        map = JsonUtils.json2map(jsonArray.getString(i));
                        if (map != null){
                            Map<String, Object> component = (Map<String, Object>) map.get(COMPONENT);
                            if (component != null && component.get(NAMESPACE) != null && component.get(NAME) != null){
                                String key = component.get(NAMESPACE).toString() + "." +component.get(NAME).toString();
                                // The stored value may be null when an entry has no properties
                                // object.
                                serviceMap.put(key, (Map<String, Object>) map.get(PROPERTIES));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    serviceMap = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    serviceMap = null;
                }
            }
        }
        return serviceMap;
    }

    /**
     * isLocalH5 holds a host kind (LOCAL_H5 or ONLINE_H5), not a boolean. For each entry of
     * APP/components.json, the names in its type list are looked up as keys on the same entry, and
     * only values that are maps are kept. The announce bean is keyed by
     * ProtocolUtils.getComId(namespace, name). Empty inputs or a missing file give null; parse
     * errors give null.
     */
    private static Map<String, AnnounceJsonBean> getComponentHostMap(String path, String isLocalH5) {
        Map<String, AnnounceJsonBean> hostMap = null;
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(isLocalH5)){
            String context = null;
            String targetPath = path + File.separator + APP + File.separator +COMPONENTS_JSON;
            File file = new File(targetPath);
            if (file.exists()){
                context = JsonFileUtils.getJsonStringFromHttpOrLocal(targetPath);
                try {
                    hostMap = new HashMap<>();
                    JSONArray jsonArray = new JSONArray(context);
                    Map<String, Object> map = null;
                    for (int i = 0; i < jsonArray.length(); i++){
                        map = JsonUtils.json2map(jsonArray.getString(i));
                        if (map != null){
                            Map<String, Object> component = (Map<String, Object>) map.get(COMPONENT);
                            if (component == null){
                                continue;
                            }
                            String namespace = component.get(NAMESPACE) == null? null : component.get(NAMESPACE).toString();
                            String name = component.get(NAME) == null? null : component.get(NAME).toString();
                            if (namespace == null || name == null){
                                continue;
                            }
                            // A missing type list still produces a bean, with an empty localHash
                            // and a null type list.
                            Map<String, Map> localHash = new HashMap<>();
                            List<String> typeList = (List<String>) map.get(TYPE);
                            if (typeList != null){
                                for (String type : typeList){
                                    Object typeObj = map.get(type);
                                    if (typeObj instanceof Map<?,?>){
                                        localHash.put(type, (Map)typeObj);
                                    }
                                }
                            }
                            ComponentJsonBean componentJsonBean = new ComponentJsonBean(namespace, name, typeList, localHash);
                            hostMap.put(ProtocolUtils.getComId(namespace, name), componentJsonBean.toAnnounceJsonBean(isLocalH5));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hostMap = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    hostMap = null;
                }
            }
        }
        return hostMap;
    }

    /**
     * Only components whose location is DATA are configured; each one's getType value is passed as
     * the location, which picks between the i18n and config folders in setI18nConfig.
     */
    public static void initJsonConfig(Context context){
        List<LightComponent> components = LightAppFactory.getInstance().getLightComponentList().getAllComponents();
        if (components != null && components.size() > 0){
            for (LightComponent component : components){
                if (component.getLocation() == LightComponent.Location.DATA){
                    setJsonConfig(context, Path.getPath(context, component), component.getComponentId() ,component.getType());
                }
            }
        }
    }

    /**
     * Reads APP/datasources.json and maps each entry's plugin_id to its properties object. Entries
     * without plugin_id are skipped, and later duplicates overwrite earlier ones. Returns null for
     * an empty path, a missing file, or a parse failure.
     */
    public static Map<String, Map<String, Object>> getDataSourceMap(String path) {

        Map<String, Map<String,Object>> serviceMap = null;
        if (!TextUtils.isEmpty(path)){
            String context = null;
            String targetPath = path + File.separator + APP + File.separator +DATASOURCE_JSON;
            File file = new File(targetPath);
            if (file.exists()){
                context = JsonFileUtils.getJsonStringFromHttpOrLocal(targetPath);
                try {

                    serviceMap = new HashMap<>();
                    JSONArray jsonArray = new JSONArray(context);
                    Map<String, Object> map = null;
                    for (int i = 0; i < jsonArray.length(); i++){
                        map = JsonUtils.json2map(jsonArray.getString(i));
                        if (map != null){
                            String plugin_id = (String) map.get(PLUGIN_ID);
                            if (plugin_id != null){
                                serviceMap.put(plugin_id, (Map<String, Object>) map.get(PROPERTIES));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    serviceMap = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    serviceMap = null;
                }
            }
        }
        return serviceMap;
    }

    /**
     * Returns APP/page_attributes.json as one map, or null when the path is empty, the file is
     * missing, or json2map throws IOException.
     */
    public static Map<String, Object> getPageAttributesMap(String path) {
        if (!TextUtils.isEmpty(path)){
            String context = null;
            String targetPath = path + File.separator + APP + File.separator +PAGE_ATTRIBUTES_JSON;
            File file = new File(targetPath);
            if (file.exists()) {
                context = JsonFileUtils.getJsonStringFromHttpOrLocal(targetPath);
                try {
                    return JsonUtils.json2map(context);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Same as getPageAttributesMap, but for APP/page_controller.json.
     */
    public static Map<String, Object> getPageControllerMap(String path) {
        if (!TextUtils.isEmpty(path)){
            String context = null;
            String targetPath = path + File.separator + APP + File.separator +PAGE_CONTROLLER_JSON;
            File file = new File(targetPath);
            if (file.exists()) {
                context = JsonFileUtils.getJsonStringFromHttpOrLocal(targetPath);
                try {
                    return JsonUtils.json2map(context);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Filled with the package name, versionCode and user id: package "a.b", versionCode 12 and
     * user 34 give "/v0.1/app/a.b/android/12/coms?userId=34", which is appended to the
     * lite_app_host environment value.
     */
    private static final String UPDATE_SERVER_URL = "/v0.1/app/%s/android/%d/coms?userId=%d";


    /**
     * Returns null when the package lookup throws NameNotFoundException; the overload below then
     * returns an empty list.
     */
    private static String getUpdateServerUrl(Context context, long userId) {
        String baseUrl = AppFactory.instance().getConfigManager().getEnvironment("lite_app_host");
        try {
            String packageName = context.getPackageName();
            return baseUrl
                    + String.format(UPDATE_SERVER_URL, packageName,
                    context.getPackageManager().getPackageInfo(packageName, 0).versionCode,
                    userId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Supplies the current user id from AppFactory and delegates to the URL overload.
     */
    public static List<LightVersionInfo> getVersionInfoFromServer(Context mAppContext) throws JSONException, IOException, ResourceException {
        return getVersionInfoFromServer(getUpdateServerUrl(mAppContext,AppFactory.instance().getUid()));
    }

    /**
     * An empty or null URL yields an empty list without a request. Otherwise the request is sent
     * with _maf_no_authorization set, and the response's cs_url is loaded through
     * SecurityUtils.loadJson and parsed as an array. Fields are read as in
     * getLightVersionInfoList, in reverse order, but duplicates are not removed here.
     */
    public static List<LightVersionInfo> getVersionInfoFromServer(String url) throws JSONException, IOException, ResourceException {
        List<LightVersionInfo> lightVersionInfoList = new ArrayList<LightVersionInfo>();

        if(TextUtils.isEmpty(url))
            return lightVersionInfoList;
        Map<String, Object> opt = new HashMap<String, Object>();
        opt.put("_maf_no_authorization", true);
        ClientResource cr = new ClientResource(url);
        cr.setOptions(opt);
        String res = cr.get();
        JSONObject returnJson = new JSONObject(res);
        String getJson = SecurityUtils.loadJson(returnJson.getString("cs_url"));
        JSONArray jsonArray = new JSONArray(getJson);
        for (int i = jsonArray.length(); i > 0; --i) {
            LightVersionInfo lightVersionInfo = new LightVersionInfo();
            JSONObject componentJsonObject = jsonArray.getJSONObject(i - 1);
            lightVersionInfo.setComponentId(ProtocolUtils.getComId(componentJsonObject.getString("namespace"), componentJsonObject.getString("bizName")));
            lightVersionInfo.setVersionType(componentJsonObject.getString("version"));
            lightVersionInfo.setType(componentJsonObject.getString("componentType"));
            lightVersionInfo.setHost(componentJsonObject.getString("host"));
            lightVersionInfo.setUpdateTime(componentJsonObject.getLong("updateTime"));
            lightVersionInfo.setVersionUrl(componentJsonObject.getString("versionUrl"));
            lightVersionInfoList.add(lightVersionInfo);
        }
        return lightVersionInfoList;

    }

    /**
     * Returns null for a blank URL or blank content. Any exception while loading or parsing is
     * logged and also yields null, so callers only need a null check.
     */
    public static JSONObject getServiceNotAuthInfo(String versionUrl) {
        JSONObject json = null;
        String content = null;
        try {
            if (versionUrl == null || versionUrl.trim().isEmpty())
                return json;
            content = SecurityUtils.loadJson(versionUrl);
            if (content != null && !content.trim().isEmpty()) {
                json = new JSONObject(content);
            }
        } catch (Exception e) {
            Logger.w("LightUpdateServiceHelper" ,"轻应用获取更新信息失败 " + e.getMessage());
        }
        return json;
    }

    /**
     * Fills the item's download URL and md5FileRSA from the "zip" and "md5FileRSA" fields of the
     * settings loaded from its versionUrl. optString returns an empty string for an absent key, so
     * the blank checks also catch missing fields. The item is changed only when both values are
     * present, and every failure returns false with a warning.
     */
    public static boolean setFileUrlAndMd5(LightVersionInfo item) {
        if (item == null) {
            Logger.w("LightUpdateServiceHelper" ,"轻应用获取更新信息失败 item=null");
            return false;
        }
        String url = item.getVersionUrl();
        if (url == null || url.trim().isEmpty()) {
            Logger.w("LightUpdateServiceHelper" ,"轻应用获取更新信息失败 item.getVersionUrl() is null");
            return false;
        }
        JSONObject settings = getServiceNotAuthInfo(url);
        if (settings == null) {
            Logger.w("LightUpdateServiceHelper" ,"轻应用获取更新信息失败 getServiceNotAuthInfo is null");
            return false;
        }
        String downloadUrl = settings.optString("zip");
        if (downloadUrl == null || downloadUrl.trim().isEmpty()) {
            Logger.w("LightUpdateServiceHelper" ,"轻应用获取更新信息失败 zip is null ");
            return false;
        }
        String downloadMd5 = settings.optString("md5FileRSA");
        if (downloadMd5 == null || downloadMd5.trim().isEmpty()) {
            Logger.w("LightUpdateServiceHelper" ,"轻应用获取更新信息失败 md5 is null ");
            return false;
        }
        item.setDownUrl(downloadUrl);
        item.setMd5FileRSA(downloadMd5);

        return true;
    }
}
