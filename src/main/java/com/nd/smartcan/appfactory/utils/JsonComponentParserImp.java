/*
 * Parses a JSON array of components from a file into ComponentEntry objects, which
 * getComponentEntries then returns; init must run first, and each call replaces the previous
 * result.
 */
package com.nd.smartcan.appfactory.utils;

import android.content.Context;

import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.HandlerEventInfo;
import com.nd.smartcan.commons.util.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads components/build.json: an array of {"namespace", "name", "entry" (the class),
 * "properties": {...}, "events": [{"name", "handler"}]}.
 */
public class JsonComponentParserImp implements IComponentParser {

    private static final String TAG = "JsonComponentParserImp";
    /**
     * The same list object is handed to callers, so a later init clears and refills the list they
     * already hold.
     */
    private final List<ComponentEntry> mEntries = new ArrayList<ComponentEntry>();

    @Override
    public void init(Context context, String componentPath, String writeComponentPath) {
        // Clearing first means a missing or invalid file leaves no entries from an earlier run.
        mEntries.clear();
        String json = JsonFileUtils.getJosnFromFile(context, componentPath);
        // Null text means the path could not be read, whether an absolute file path or an asset
        // path; the list then stays empty.
        if (json == null) {
            Logger.w(TAG, "no component file " + componentPath);
            return;
        }
        try {
            JSONArray array = new JSONArray(json.trim());
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Map<String, Object> properties = new HashMap<String, Object>();
                JSONObject props = item.optJSONObject("properties");
                if (props != null) {
                    Iterator<String> keys = props.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Each property value is kept as its string form, so numbers, booleans and
                        // nested objects become text; e.g. 3 becomes "3".
                        properties.put(key, String.valueOf(props.opt(key)));
                    }
                }
                List<HandlerEventInfo> events = new ArrayList<HandlerEventInfo>();
                JSONArray eventArray = item.optJSONArray("events");
                // A missing events array gives an empty event list rather than null.
                for (int j = 0; eventArray != null && j < eventArray.length(); j++) {
                    JSONObject event = eventArray.getJSONObject(j);
                    events.add(new HandlerEventInfo(event.optString("name"), event.optString("handler")));
                }
                // Missing namespace, name or entry fields become empty strings through optString.
                mEntries.add(new ComponentEntry(item.optString("namespace"), item.optString("name"),
                        item.optString("entry"), events, properties));
            }
        } catch (Exception e) {
            // A parse error stops the loop: components read before the bad item stay in the list,
            // and later ones are dropped.
            Logger.e(TAG, componentPath + " is not valid: " + e.getMessage());
        }
    }

    @Override
    public List<ComponentEntry> getComponentEntries() {
        return mEntries;
    }
}
