package com.nd.smartcan.appfactory.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Reads the JSON files of the app's config folder (app_factory/&lt;language&gt;) as maps. */
public class JsonFactory {

    private final Context mContext;

    public JsonFactory(Context context) {
        mContext = context;
    }

    /** The file at {@code path} under the config folder (e.g. "/app/page_controller.json"); empty when it is missing. */
    public Map<String, Object> getMapByPath(String path) {
        Map<String, Object> map = JsonFileUtils.parseMap(mContext,
                ProtocolUtils.getConfigPrePath(mContext, ProtocolUtils.getLocalConfig()) + path, true);
        return map == null ? new HashMap<String, Object>() : map;
    }
}
