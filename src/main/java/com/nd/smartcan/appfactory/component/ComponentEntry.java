package com.nd.smartcan.appfactory.component;

import java.util.List;
import java.util.Map;

/** One component that the app's config names: its namespace and name (its id), entry class, events and properties. */
public class ComponentEntry {

    public final String mNamespace;
    public final String mName;
    public final String mEntryClass;
    public final List<HandlerEventInfo> mHandlerEventInfo;
    public final Map<String, Object> mPropertyMap;
    /** When the component's config was built; a light app update with a later time replaces it. */
    public long createTime;

    @SuppressWarnings("unchecked")
    public ComponentEntry(String namespace, String name, String entryClass,
                          List<HandlerEventInfo> handlerEventInfo, Map properties) {
        mNamespace = namespace;
        mName = name;
        mEntryClass = entryClass;
        mHandlerEventInfo = handlerEventInfo;
        mPropertyMap = properties;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
