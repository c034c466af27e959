/*
 * Builds and serves the app's configuration beans. Components come from the entries given to
 * initComponentConfig. Services and pages are read from JSON files under the local config path,
 * and each top-level key becomes one bean holding that key's object with its values as strings.
 * Every map is a ConcurrentHashMap, so lookups guard against null ids, which these maps reject.
 * Reset methods clear a map and rebuild it.
 */
package com.nd.smartcan.appfactory.Config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.ConfigBean;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBean;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBeanOrmDao;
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
    /**
     * Maps component id to its bean. setMapData may add beans for ids that no entry declared.
     */
    private final Map<String, IConfigBean> mComponentBeans = new ConcurrentHashMap<String, IConfigBean>();
    private final Map<String, IConfigBean> mServiceBeans = new ConcurrentHashMap<String, IConfigBean>();
    /**
     * Maps page URL without query to a plain property map rather than a bean; getPageConfigBean
     * wraps it anew on each call.
     */
    private final Map<String, Object> mPagesMap = new ConcurrentHashMap<String, Object>();
    private final Map<String, Object> mWidgetMap = new ConcurrentHashMap<String, Object>();
    private final Map<String, Map<String, Object>> mDataSourceMap = new ConcurrentHashMap<String, Map<String, Object>>();
    private final Map<String, Object> mPageAttributesMap = new ConcurrentHashMap<String, Object>();

    public ConfigManager(Context context, String pagesPath) {
        mContext = context;
        mPagesPath = pagesPath;
    }

    @Override
    public void initComponentConfig(List<ComponentEntry> list) {
        // An entry whose id was already seen replaces the earlier one in both maps.
        for (ComponentEntry entry : list) {
            String id = ProtocolUtils.getComId(entry.mNamespace, entry.mName);
            mBuildMap.put(id, entry);
            // Copies the property map so the bean gets its own HashMap; a null map becomes an
            // empty one.
            mComponentBeans.put(id, new ConfigBean(id, copy(entry.mPropertyMap)));
        }
    }

    @Override
    public void initServiceConfig() {
        // The map is not cleared first, so ids already present, for example from addServiceMap,
        // are overwritten only when the file has the same id.
        readInto("/services/services.json", mServiceBeans);
    }

    @Override
    public void initPageConfig() {
        // Parsed into a scratch map first because pages are kept as maps; each bean is flattened
        // through getAllSinglePropertyWithObject.
        Map<String, IConfigBean> pages = new HashMap<String, IConfigBean>();
        readInto(mPagesPath, pages);
        for (Map.Entry<String, IConfigBean> page : pages.entrySet()) {
            mPagesMap.put(page.getKey(), page.getValue().getAllSinglePropertyWithObject());
        }
    }

    private void readInto(String relativePath, Map<String, ? super IConfigBean> target) {
        // relativePath is appended as is, leading slash included, to the folder ProtocolUtils
        // gives for the local config.
        String path = ProtocolUtils.getConfigPrePath(mContext, ProtocolUtils.getLocalConfig()) + relativePath;
        String json = JsonFileUtils.getJosnFromFile(mContext, path);
        // A missing or empty file is not an error; the target keeps what it had.
        if (TextUtils.isEmpty(json)) {
            Logger.i(TAG, "no config at " + path);
            return;
        }
        try {
            // The parse happens before any put, so text that fails to parse leaves the target
            // unchanged.
            JSONObject root = new JSONObject(json.trim());
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A key whose value is not an object still gets a bean, with no properties.
                JSONObject item = root.optJSONObject(key);
                Map<String, Object> properties = new HashMap<String, Object>();
                if (item != null) {
                    Iterator<String> names = item.keys();
                    while (names.hasNext()) {
                        String name = names.next();
                        // Every value is stored in string form: 3 becomes "3", true becomes
                        // "true", and a nested object or array becomes its JSON text.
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
        // Cleared before reloading, so pages dropped from the file disappear; if the file is now
        // missing, no pages remain.
        mPagesMap.clear();
        initPageConfig();
    }

    @Override
    public void resetComponentConfig(List<ComponentEntry> list) {
        // Both maps are cleared, so components absent from the new list are gone, including beans
        // that setMapData added.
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
        // ConcurrentHashMap.get throws on a null key, so a null id returns null here instead.
        return componentId == null ? null : mComponentBeans.get(componentId);
    }

    @Override
    public IConfigBean getServiceBean(String serviceId) {
        return serviceId == null ? null : mServiceBeans.get(serviceId);
    }

    /** The page's config, looked up by its URL without the query. */
    @SuppressWarnings("unchecked")
    @Override
    public IConfigBean getPageConfigBean(String pageUrl) {
        if (pageUrl == null) {
            return null;
        }
        // Strips the query: "page/main?id=7" is looked up as "page/main", and a URL without '?' is
        // used whole.
        int query = pageUrl.indexOf('?');
        String key = query < 0 ? pageUrl : pageUrl.substring(0, query);
        Object properties = mPagesMap.get(key);
        return properties instanceof Map ? new ConfigBean(key, (Map<String, Object>) properties) : null;
    }

    @Override
    public String getEnvironment(String key) {
        return AppFactory.instance().getEnvironment(key);
    }

    /** The id of the component whose "host" property is the host of {@code url}. */
    @Override
    public String getComIdByHost(String url) {
        // Only the host part is compared, so scheme, port and path don't matter; a URL with no
        // host returns null before the scan.
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return null;
        }
        // The scan follows the map's unordered iteration, so if two components share a host, which
        // id comes back is not fixed.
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

    /**
     * Returns the live map, not a copy, so a caller's changes change this manager's state.
     */
    public Map<String, ComponentEntry> getBuildMap() {
        return mBuildMap;
    }

    public Map getPagesMap() {
        return mPagesMap;
    }

    public Map getWidgetMap() {
        return mWidgetMap;
    }

    /** Adds the services of a light app's config (service id to its properties). */
    public void addServiceMap(Map<String, Map<String, Object>> services) {
        if (services != null) {
            for (Map.Entry<String, Map<String, Object>> service : services.entrySet()) {
                // Replaces any service bean with the same id, including ones read from
                // services.json.
                mServiceBeans.put(service.getKey(), new ConfigBean(service.getKey(), service.getValue()));
            }
        }
    }

    /**
     * Records where each light app's pages are served from: the component's "host" for online
     * pages ({@code configType} 0), its "local_host" for packaged ones (1).
     */
    public void setMapData(Map<String, Map<String, Object>> services, Map<String, AnnounceJsonBean> hosts, int configType) {
        if (hosts == null) {
            return;
        }
        for (Map.Entry<String, AnnounceJsonBean> host : hosts.entrySet()) {
            // A host for a component not yet known creates an empty bean, so the host still gets
            // recorded.
            IConfigBean bean = mComponentBeans.get(host.getKey());
            if (bean == null) {
                bean = new ConfigBean(host.getKey(), new HashMap<String, Object>());
                mComponentBeans.put(host.getKey(), bean);
            }
            if (host.getValue() != null && host.getValue().getHost() != null) {
                // Any configType other than 0 writes local_host. An entry with a null bean or host
                // still leaves the created bean, just without the property.
                bean.setProperty(configType == 0 ? "host" : "local_host", host.getValue().getHost());
            }
        }
    }

    /** Stores the packaged light apps in the announce table, off the calling thread. */
    public void initAnnounceDbAsync(final Map<String, AnnounceJsonBean> hosts) {
        if (hosts == null || hosts.isEmpty()) {
            return;
        }
        AppFactory.instance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The values are read when the task runs on the executor's thread, so changes made
                // to hosts before then are included.
                AnnounceJsonBeanOrmDao.InsertOrUpdate(new java.util.ArrayList<AnnounceJsonBean>(hosts.values()));
            }
        });
    }

    public void addDataSourceMap(Map<String, Map<String, Object>> dataSources) {
        if (dataSources != null) {
            // Later maps replace earlier ones under the same key. ConcurrentHashMap rejects null
            // keys and values, so entries with either make putAll throw.
            mDataSourceMap.putAll(dataSources);
        }
    }

    public void addPageAttributesMap(Map<String, Object> pageAttributes) {
        if (pageAttributes != null) {
            mPageAttributesMap.putAll(pageAttributes);
        }
    }
}
