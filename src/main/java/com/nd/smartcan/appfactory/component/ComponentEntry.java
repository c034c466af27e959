package com.nd.smartcan.appfactory.component;

import java.util.List;
import java.util.Map;

/** One component that the app's config names: its namespace and name (its id), entry class, events and properties. */
public class ComponentEntry {

    public final String mNamespace;
    public final String mName;
    public final String mEntryClass;
    public final List<HandlerEventInfo> mHandlerEventInfo;
    public final Map<String, Object> mProperties;

    @SuppressWarnings("unchecked")
    public ComponentEntry(String namespace, String name, String entryClass,
                          List<HandlerEventInfo> handlerEventInfo, Map properties) {
        mNamespace = namespace;
        mName = name;
        mEntryClass = entryClass;
        mHandlerEventInfo = handlerEventInfo;
        mProperties = properties;
    }
}
