/*
 * Merges a light component's downloaded JSON configuration into the caches of the shared
 * ConfigManager. refresh finds the component of this manager's type in LightAppFactory's component
 * list. It goes on only when shouldUpdateComponent sees a newer createTime, then builds the base
 * folder from the component's host or its local data path. It passes the single subfolder named by
 * ProtocolUtils.getLocalConfig to updateAllJson. updateAllJson reads build.json, pages.json and
 * widgets.json where present, and each parsed map goes to its own update method, which writes into
 * the build, pages or widget map.
 */
package com.nd.smartcan.appfactory.script.config;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.utils.JsonFileUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.util.Map;

public class LightConfigManager {
    private static final String TAG = LightConfigManager.class.getName();

    private Context mContext;
    private String mComponentId;
    /**
     * Read only for online components: the part after its first 8 + componentId-length characters
     * is appended to the component's host.
     */
    private String mProtocolUrl;
    /**
     * Picks both the component fetched and the subfolder read; any value other than 0 or 1 leaves
     * the component null, so refresh returns without doing anything.
     */
    private int mType;

    private String I18N = "i18n";
    private String CONFIG = "config";

    private String BUILD_JSON = "build.json";
    private String PAGES_JSON = "pages.json";
    private String WIDGETS_JSON = "widgets.json";

    public LightConfigManager(Context context, String componentId, int type, String protocolUrl) {
        this.mContext = context;
        this.mComponentId = componentId;
        this.mType = type;
        this.mProtocolUrl = protocolUrl;
    }

    /**
     * Runs synchronously on the caller's thread and does file reads; every failed step (unknown
     * component, no newer time, unknown location, missing or empty folder) ends with a plain
     * return, not an exception.
     */
    public void refresh() {
        LightComponent component = null;

        //类型0对应i18n目录,类型1对应config目录
        if (mType == 0) {
            component = LightAppFactory.getInstance().getLightComponentList().getItem(mComponentId, 0);
        } else if (mType == 1) {
            component = LightAppFactory.getInstance().getLightComponentList().getItem(mComponentId, 1);
        }

        // Null when the type is neither 0 nor 1, or when the list has no entry for this id and
        // type.
        if (component == null) {
            return;
        }

        //先查询配置管理器,是否该组件有更新
        boolean isNeedToUpdate = shouldUpdateComponent(mComponentId, component.getCreateTime());

        if (isNeedToUpdate) {
            String loadedUrl = null;
            //如果在线
            if (component.getLocation().equals(LightComponent.Location.ONLINE)) {
                //必须要说明一下,在线情况下必须保证host和url可用,否则会有问题
                String localUrl = mProtocolUrl.substring(8 + mComponentId.length());
                // mProtocolUrl must be at least 8 + mComponentId.length() characters long, or
                // substring throws. For example, with componentId "abc", the first 11 characters
                // are dropped. When online, files are read under the host followed by the rest.
                String host = component.getHost();
                if (host != null && localUrl != null) {
                    loadedUrl = host + localUrl;
                }
            } else if (component.getLocation().equals(LightComponent.Location.DATA)) {
                // For locally stored components the folder comes from Path.getPath with the
                // component's id, type, location and createTime, so each createTime maps to its
                // own folder.
                loadedUrl = Path.getPath(mContext, component.getComponentId(), component.getType(),
                        component.getLocation(), component.getCreateTime());
            }

            // Reached for a location that is neither ONLINE nor DATA, or when an online component
            // has no host.
            if (loadedUrl == null) {
                Logger.w(TAG, "loadedUrl == null");
                return;
            }

            String path = "";
            if (mType == 0) {
                path = loadedUrl + File.separator + I18N;
            } else if (mType == 1) {
                path = loadedUrl + File.separator + CONFIG;
            }

            File file = new File(path);
            String[] strings = file.list();
            // File.list returns null when the path does not exist or is not a folder, and an empty
            // array when the folder has no entries; both stop the refresh.
            if (strings == null) {
                Logger.e(TAG, path + ":该文件夹不存在!");
                return;
            } else if (strings.length == 0) {
                Logger.w(TAG, path + ":该文件夹内容为空!");
                return;
            }

            //保证要解析的文件夹是唯一的, 该语言不可能存在相同语言的两个文件夹
            String configPath = ProtocolUtils.getLocalConfig();
            // Only an entry whose name equals the local config exactly is parsed. For example,
            // with entries "en" and "fr" and a local config of "en", only path/en is read.
            for (String string : strings) {
                String enterPath = path + File.separator + string;
                if (string.equals(configPath)) {
                    // force is false, so build.json can only change components already in the
                    // build map, never add new ones.
                    updateAllJson(enterPath, false);
                }
            }
        }

    }

    /**
     * Each of the three files is optional and read independently, in the order build, pages,
     * widgets; force reaches only the build update.
     */
    public void updateAllJson(String filePath, boolean force) {
        //只支持更新这三种类型
        String path = filePath + File.separator + BUILD_JSON;
        File file = new File(path);
        if (file.exists()) {
            //解析
            Map<String, Map<String, Object>> entry =
                    JsonFileUtils.parseBuildProperty(mContext, path, false);
            //更新缓存
            updateBuildJson(entry, force);
        }

        path = filePath + File.separator + PAGES_JSON;
        file = new File(path);
        if (file.exists()) {
            //解析文件
            Map<String, Object> entry = ConfigUtils.parseAllConfig(mContext, path, false);
            //更新缓存
            updatePagesJson(entry);
        }

        path = filePath + File.separator + WIDGETS_JSON;
        file = new File(path);
        if (file.exists()) {
            //解析文件
            Map<String, Map<String, Object>> entry =
                    JsonFileUtils.parseWidget(mContext, path, false);
            updateWidgetsJson(entry);
        }
    }

    //判断配置管理器中这个组件是否要更新
    private boolean shouldUpdateComponent(String componentId, long createTime) {
        IConfigManager configManager = AppFactory.instance().getConfigManager();
        // With any other IConfigManager implementation, no component is ever reported as needing
        // an update.
        if (configManager instanceof ConfigManager) {
            ComponentEntry componentEntry =
                    ((ConfigManager) configManager).getComponentEntryByKey(componentId);

            // A component absent from the config manager is never updated from here, however new
            // its files are.
            if (componentEntry == null) {
                Logger.w(TAG, "找不到该组件， ComponentID = " + componentId);
                return false;
            } else if (createTime > componentEntry.createTime) {
                // Storing the newer time makes the check one-shot. With a cached createTime of 100
                // and a component time of 200, the first call stores 200 and returns true, and a
                // later call with 200 returns false.
                componentEntry.setCreateTime(createTime);
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * 更新build
     *
     * @param force 如果为true,缓存中不存在的组件会新建条目;如果为false，仅更新已有组件的属性.
     */
    private void updateBuildJson(Map<String, Map<String, Object>> map, boolean force) {
        if (null == map || map.size() == 0) {
            return;
        }

        IConfigManager configManager = AppFactory.instance().getConfigManager();
        if (configManager instanceof ConfigManager) {
            Map<String, ComponentEntry> buildMap = ((ConfigManager) configManager).getBuildMap();
            // Keys of the parsed map are full component ids; each one is either merged into, or
            // created in, the live build map.
            for (String s : map.keySet()) {
                ComponentEntry componentEntry = buildMap.get(s);

                if (componentEntry == null && force) {
                    // Splits at the last dot, so "com.x.page" gives namespace "com.x" and key
                    // "page"; a key here must contain a dot, because lastIndexOf returns -1
                    // otherwise and substring(0, -1) throws.
                    String namespace = s.substring(0, s.lastIndexOf("."));
                    String key = s.substring(s.lastIndexOf(".") + 1);
                    buildMap.put(s, new ComponentEntry(namespace, key, null, null, map.get(s)));
                } else if (componentEntry != null) {
                    // Merges rather than replaces: properties missing from the new file are kept,
                    // and same-named ones are overwritten.
                    Map<String, Object> properties = componentEntry.mPropertyMap;
                    properties.putAll(map.get(s));
                }
            }
        }
    }

    private void updatePagesJson(Map<String, Object> map) {
        if (null == map || map.size() == 0) {
            return;
        }

        IConfigManager configManager = AppFactory.instance().getConfigManager();
        if (configManager instanceof ConfigManager) {
            Map pagesMap = ((ConfigManager) configManager).getPagesMap();
            for (String key : map.keySet()) {
                // Unlike build.json, a page or widget entry is replaced whole by the parsed value,
                // so fields missing from the new file are dropped.
                pagesMap.remove(key);
                pagesMap.put(key, map.get(key));
            }
        }
    }

    private void updateWidgetsJson(Map<String, Map<String, Object>> map) {
        if (null == map || map.size() == 0) {
            return;
        }

        IConfigManager configManager = AppFactory.instance().getConfigManager();
        if (configManager instanceof ConfigManager) {
            Map widgetsMap = ((ConfigManager) configManager).getWidgetMap();
            for (String key : map.keySet()) {
                widgetsMap.remove(key);
                widgetsMap.put(key, map.get(key));
            }
        }
    }

    public String getComponentConfigById(String componentid) {
        return null;
    }

    public String getPageConfigById(String pageid) {
        return null;
    }

    public String getWidgetConfigById(String widgetid) {
        return null;
    }
}
