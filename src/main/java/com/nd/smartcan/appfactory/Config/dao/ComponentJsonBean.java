package com.nd.smartcan.appfactory.Config.dao;

import java.util.List;
import java.util.Map;

/**
 * A component of the components JSON: its namespace and name, its types ("local-h5", "online-h5",
 * "widget", "react-android") and, by type, that type's settings (e.g. "host", "version", "build_time").
 */
public class ComponentJsonBean {

    private final String mNamespace;
    private final String mName;
    private final List<String> mType;
    private final Map<String, Map> mExtendMaps;

    public ComponentJsonBean(String namespace, String name, List<String> type, Map<String, Map> extendMaps) {
        mNamespace = namespace;
        mName = name;
        mType = type;
        mExtendMaps = extendMaps;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    public List<String> getType() {
        return mType;
    }

    public Map<String, Map> getExtendMaps() {
        return mExtendMaps;
    }

    /** The light app that this component is as the given web type ("local-h5" or "online-h5"): that type's host and version. */
    public AnnounceJsonBean toAnnounceJsonBean(String type) {
        Map settings = mExtendMaps == null ? null : mExtendMaps.get(type);
        Object host = settings == null ? null : settings.get("host");
        Object version = settings == null ? null : settings.get("version");
        return new AnnounceJsonBean(mNamespace, mName, type, host == null ? null : host.toString(),
                version == null ? null : version.toString());
    }
}
