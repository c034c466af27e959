package com.nd.smartcan.appfactory.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.IGetAsertsStrategy;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads config properties: a property is a single value, or a group (a list of values or maps)
 * read by position; and the app's languages.
 */
public final class ConfigUtils {

    private static final String TAG = "ConfigUtils";

    private ConfigUtils() {
    }

    /** A new strategy replaces the current one only when it names a language folder. */
    public static boolean checkIGetAsertsStrategy(IGetAsertsStrategy current, IGetAsertsStrategy candidate) {
        return candidate != null && !TextUtils.isEmpty(candidate.getLocalConfig());
    }

    /**
     * The language folder for an app language: the language itself when config.json's "i18n" lists
     * it, else the default folder.
     */
    public static String getEnableLanguageName(String language) {
        if (TextUtils.isEmpty(language) || "default".equals(language)) {
            return ProtocolUtils.DEFAULT_LOCAL_CONFIG;
        }
        org.json.JSONObject supported = AppFactory.instance().getAppSupportedLanguages();
        if (supported != null && supported.has(language)) {
            return language;
        }
        return ProtocolUtils.DEFAULT_LOCAL_CONFIG;
    }

    /** Sets the app's resources to the locale of a language folder such as "zh-CN". */
    @SuppressWarnings("deprecation")
    public static void updateResConfig(Context context, String language) {
        if (context == null || TextUtils.isEmpty(language)) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static boolean isProEmpty(Map<String, Object> properties, String key, String configId) {
        boolean empty = properties == null || TextUtils.isEmpty(key) || !properties.containsKey(key);
        if (empty) {
            Logger.d(TAG, "no property " + key + " in " + configId);
        }
        return empty;
    }

    /** The value of a property; of a group, its item at {@code pos}; {@code defaultValue} when there is none. */
    public static Object getPropertyObject(Map<String, Object> properties, String key, int pos,
                                           Object defaultValue, String configId) {
        if (isProEmpty(properties, key, configId)) {
            return defaultValue;
        }
        Object value = properties.get(key);
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            return pos >= 0 && pos < list.size() ? list.get(pos) : defaultValue;
        }
        return pos == 0 && value != null ? value : defaultValue;
    }

    public static int getGroupItemCount(Map<String, Object> properties, String key, String configId) {
        if (isProEmpty(properties, key, configId)) {
            return 0;
        }
        Object value = properties.get(key);
        return value instanceof List ? ((List<?>) value).size() : 1;
    }

    public static HashMap<String, String> getAllSinglePro(Map<String, Object> properties) {
        HashMap<String, String> result = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : getAllSingleProWithObject(properties).entrySet()) {
            result.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** The properties that are single values, not groups or maps. */
    public static Map<String, Object> getAllSingleProWithObject(Map<String, Object> properties) {
        Map<String, Object> result = new HashMap<String, Object>();
        if (properties != null) {
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                Object value = entry.getValue();
                if (!(value instanceof List) && !(value instanceof Map)) {
                    result.put(entry.getKey(), value);
                }
            }
        }
        return result;
    }

    public static String toJsonString(Map<String, Object> properties, String defaultValue) {
        if (properties == null) {
            return defaultValue;
        }
        try {
            return JsonUtils.map2jsonStr(properties);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** The top-level values of a JSON object as a map; empty for null. */
    public static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.opt(key));
            }
        }
        return map;
    }

    /** A pages (or other) config file as a map: from the assets when {@code fromAssets}, else from the file system. */
    public static Map<String, Object> parseAllConfig(Context context, String path, boolean fromAssets) {
        return JsonFileUtils.parseMap(context, path, fromAssets);
    }
}
