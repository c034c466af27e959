/*
 * Static helpers for the permission component: app identity read from the package manager, a
 * main-thread test, and conversion between flat string maps and JSON text. Each app-info method
 * returns an empty string or zero instead of failing when the context is null or the package
 * cannot be read. The two JSON methods log parse errors and return what they have.
 */
package com.nd.sdp.android.common.permission.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 权限组件的通用工具：应用信息、线程判断与 json/map 互转
 */
public class PermissionCommonUtils {
    private static final String TAG = PermissionCommonUtils.class.getSimpleName();

    public static boolean isOnUiThread() {
        // True only on the thread whose looper is the main looper. A thread without a looper gets
        // null, and so false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /**
     * Flags 0 asks for basic package data only. A NameNotFoundException is logged and gives null.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getPackageInfo " + e.getMessage());
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = context == null ? null : getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppCode(Context context) {
        PackageInfo info = context == null ? null : getPackageInfo(context);
        // Gives 0 when the package info is unavailable.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        // The label is resolved through the package manager, and a null label gives an empty
        // string.
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /**
     * 一层 json 转为 map，嵌套对象的值保留为其 json 文本
     */
    public static Map<String, String> json2Map(String json) {
        // Null or empty text, or text that is not a JSON object, gives an empty map. Each value
        // becomes its toString. For example, {"a":1,"b":{"c":2}} gives a as the text 1 and b as
        // the text {"c":2}, and a JSON null becomes the text null.
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.get(key).toString());
            }
        } catch (JSONException e) {
            Log.w(TAG, "json2Map " + e.getMessage());
        }
        return map;
    }

    /**
     * map 转为 json，值为 json 对象文本时作为嵌套对象写入
     */
    public static String map2Json(Map<String, String> map) {
        // A null map gives {}. A value whose trimmed text starts with { and parses as an object is
        // written as a nested object; any other value stays a string. So a json2Map then map2Json
        // round trip restores nested objects but turns numbers into strings: {"a":1} comes back as
        // {"a":"1"}.
        JSONObject object = new JSONObject();
        if (map == null) {
            return object.toString();
        }
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String value = entry.getValue();
                Object jsonValue = value;
                if (value != null && value.trim().startsWith("{")) {
                    try {
                        jsonValue = new JSONObject(value);
                    } catch (JSONException e) {
                        // Text that only looks like an object is written as a plain string.
                        jsonValue = value;
                    }
                }
                object.put(entry.getKey(), jsonValue);
            }
        } catch (JSONException e) {
            Log.w(TAG, "map2Json " + e.getMessage());
        }
        return object.toString();
    }
}
