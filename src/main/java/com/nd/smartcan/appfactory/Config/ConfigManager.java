package com.nd.smartcan.appfactory.Config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.ConfigBean;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.utils.JsonFileUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The config of the running app: component properties come from the component list; services and
 * pages from the language's config folder under assets (services/services.json and the pages file,
 * each a JSON object of id or page URL to its properties).
 */
public class ConfigManager implements IConfigManager {

    private static final String TAG = "ConfigManager";

    private final Context mContext;
    private final String mPagesPath;
    private final Map<String, ComponentEntry> mBuildMap = new ConcurrentHashMap<String, ComponentEntry>();
    private final Map<String, IConfigBean> mComponentBeans = new ConcurrentHashMap<String, IConfigBean>();
    private final Map<String, IConfigBean> mServiceBeans = new ConcurrentHashMap<String, IConfigBean>();
    private final Map<String, Object> mPagesMap = new ConcurrentHashMap<String, Object>();

    public ConfigManager(Context context, String pagesPath) {
        mContext = context;
        mPagesPath = pagesPath;
    }

    @Override
    public void initComponentConfig(List<ComponentEntry> list) {
        for (ComponentEntry entry : list) {
            String id = ProtocolUtils.getComId(entry.mNamespace, entry.mName);
            mBuildMap.put(id, entry);
            mComponentBeans.put(id, new ConfigBean(id, copy(entry.mProperties)));
        }
    }

    @Override
    public void initServiceConfig() {
        readInto("/services/services.json", mServiceBeans);
    }

    @Override
    public void initPageConfig() {
        Map<String, IConfigBean> pages = new HashMap<String, IConfigBean>();
        readInto(mPagesPath, pages);
        mPagesMap.putAll(pages);
    }

    private void readInto(String relativePath, Map<String, ? super IConfigBean> target) {
        String path = ProtocolUtils.getConfigPrePath(mContext, ProtocolUtils.getLocalConfig()) + relativePath;
        String json = JsonFileUtils.getJosnFromFile(mContext, path);
        if (TextUtils.isEmpty(json)) {
            Logger.i(TAG, "no config at " + path);
            return;
        }
        try {
            JSONObject root = new JSONObject(json.trim());
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject item = root.optJSONObject(key);
                Map<String, Object> properties = new HashMap<String, Object>();
                if (item != null) {
                    Iterator<String> names = item.keys();
                    while (names.hasNext()) {
                        String name = names.next();
                        properties.put(name, String.valueOf(item.opt(name)));
                    }
                }
                target.put(key, new ConfigBean(key, properties));
            }
        } catch (Exception e) {
            Logger.w(TAG, path + " is not valid JSON: " + e.getMessage());
        }
    }

    private static Map<String, Object> copy(Map<String, Object> properties) {
        return properties == null ? new HashMap<String, Object>() : new HashMap<String, Object>(properties);
    }

    @Override
    public void resetPageConfig() {
        mPagesMap.clear();
        initPageConfig();
    }

    @Override
    public void resetComponentConfig(List<ComponentEntry> list) {
        mBuildMap.clear();
        mComponentBeans.clear();
        initComponentConfig(list);
    }

    @Override
    public void onDestory() {
        mBuildMap.clear();
        mComponentBeans.clear();
        mServiceBeans.clear();
        mPagesMap.clear();
    }

    @Override
    public IConfigBean getComponentConfigBean(String componentId) {
        return componentId == null ? null : mComponentBeans.get(componentId);
    }

    @Override
    public IConfigBean getServiceBean(String serviceId) {
        return serviceId == null ? null : mServiceBeans.get(serviceId);
    }

    /** The page's config, looked up by its URL without the query. */
    @Override
    public IConfigBean getPageConfigBean(String pageUrl) {
        if (pageUrl == null) {
            return null;
        }
        int query = pageUrl.indexOf('?');
        Object bean = mPagesMap.get(query < 0 ? pageUrl : pageUrl.substring(0, query));
        return bean instanceof IConfigBean ? (IConfigBean) bean : null;
    }

    @Override
    public String getEnvironment(String key) {
        return AppFactory.instance().getEnvironment(key);
    }

    /** The id of the component whose "host" property is the host of {@code url}. */
    @Override
    public String getComIdByHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return null;
        }
        for (Map.Entry<String, IConfigBean> entry : mComponentBeans.entrySet()) {
            if (host.equals(entry.getValue().getProperty("host", null))) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The "host" property of the component: where its web pages are served from. */
    @Override
    public String getHostById(String componentId) {
        IConfigBean bean = getComponentConfigBean(componentId);
        return bean == null ? null : bean.getProperty("host", null);
    }

    public ComponentEntry getComponentEntryByKey(String componentId) {
        return componentId == null ? null : mBuildMap.get(componentId);
    }

    public Map<String, ComponentEntry> getBuildMap() {
        return mBuildMap;
    }

    public Map getPagesMap() {
        return mPagesMap;
    }
}
