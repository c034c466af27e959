package com.nd.smartcan.appfactory.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.IGetAsertsStrategy;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.RouteBean;
import com.nd.smartcan.commons.util.logger.Logger;

import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Page URLs of the app factory: {@code protocol://plugin/pageName[/pageSeq][?params]}, e.g.
 * "cmp://com.nd.sdp.uc_component/login?open_guest_mode=false", and the config folders under assets.
 */
public final class ProtocolUtils {

    private static final String TAG = "ProtocolUtils";
    /** The language folder used when no strategy names one. */
    public static final String DEFAULT_LOCAL_CONFIG = "zh-CN";

    private ProtocolUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /** The JSON answer of a failed (or, with {@code success}, a successful) script call: {"success":..,"message":..}. */
    public static String getErrorMessage(boolean success, String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("success", success);
            object.put("message", message);
        } catch (Exception ignored) {
            // both values are plain
        }
        return object.toString();
    }

    public static String getComId(String namespace, String name) {
        return namespace + "." + name;
    }

    public static String parseProtocol(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int index = url.indexOf("://");
        return index <= 0 ? null : url.substring(0, index).toLowerCase();
    }

    public static String parsePlugin(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
    }

    public static String parsePageName(String url) {
        List<String> segments = TextUtils.isEmpty(url) ? null : Uri.parse(url).getPathSegments();
        return segments == null || segments.isEmpty() ? null : segments.get(0);
    }

    public static String parsePageSeq(String url) {
        List<String> segments = TextUtils.isEmpty(url) ? null : Uri.parse(url).getPathSegments();
        return segments == null || segments.size() < 2 ? null : segments.get(1);
    }

    /** The query parameters of the URL, not decoded; null when it has none. */
    public static Map<String, String> parseParam(String url) {
        if (TextUtils.isEmpty(url) || url.indexOf('?') < 0) {
            return null;
        }
        String query = url.substring(url.indexOf('?') + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        return map;
    }

    public static String parseUrlWithoutProtocal(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int index = url.indexOf("://");
        return index < 0 ? url : url.substring(index + 3);
    }

    /** The URL up to its page name: without the page sequence and the parameters. */
    public static String parseUrlWithoutSeqParam(String url) {
        String protocol = parseProtocol(url);
        if (protocol == null) {
            return url;
        }
        String pageName = parsePageName(url);
        return protocol + "://" + parsePlugin(url) + (pageName == null ? "" : "/" + pageName);
    }

    public static String URLDecoder(String value) {
        if (value == null) {
            return null;
        }
        try {
            return java.net.URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /** Decodes a URI-encoded string (%XX escapes); the string itself when it is not validly encoded. */
    public static String UriDecode(String value) {
        return value == null ? null : Uri.decode(value);
    }

    /** The page that the routes send {@code url} to, or the URL itself when no route names it. */
    public static PageUri goPageRoute(String url, Map<String, RouteBean> routeMap) {
        if (url != null && routeMap != null) {
            RouteBean route = routeMap.get(url);
            if (route != null && !TextUtils.isEmpty(route.getTo())) {
                Logger.i(TAG, "route " + url + " -> " + route.getTo());
                return new PageUri(route.getTo());
            }
        }
        return new PageUri(url);
    }

    /** The routes file under assets: a JSON object of old page URL to new page URL. */
    public static Map<String, RouteBean> parseRouteToRouteBean(Context context, String path) {
        Map<String, RouteBean> routes = new HashMap<String, RouteBean>();
        String json = JsonFileUtils.getJosnFromFile(context, path);
        if (json == null) {
            return routes;
        }
        try {
            JSONObject root = new JSONObject(json.trim());
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String from = keys.next();
                routes.put(from, new RouteBean(from, root.optString(from)));
            }
        } catch (Exception e) {
            Logger.w(TAG, path + " is not valid JSON: " + e.getMessage());
        }
        return routes;
    }

    /** No page URL changes the log level in this app. */
    public static boolean changeLogLevel(Context context, String url) {
        return false;
    }

    /** A release build logs warnings and errors only. */
    public static void setLogConfig(boolean isProduct) {
        Logger.setReleaseMode(isProduct);
    }

    public static String getAssertAppFactoryRoot() {
        return "app_factory" + File.separator;
    }

    /** The language folder to read: the one the current strategy names, else {@link #DEFAULT_LOCAL_CONFIG}. */
    public static String getLocalConfig() {
        IGetAsertsStrategy strategy = AppFactory.instance().getIGetAsertsStrategy();
        String local = strategy == null ? null : strategy.getLocalConfig();
        return TextUtils.isEmpty(local) ? DEFAULT_LOCAL_CONFIG : local;
    }

    public static String getConfigPrePath(Context context, String localConfig) {
        return getAssertAppFactoryRoot() + localConfig;
    }

    public static String getDataDir(Context context, String dirName) {
        File dir = new File(context.getFilesDir(), "app_factory_data" + File.separator + dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getPath();
    }

    /** The id of a drawable named by "@drawable/name", "drawable://name" or a plain name; 0 when none. */
    public static int getDrawableId(Context context, String uriRef) {
        if (context == null || TextUtils.isEmpty(uriRef)) {
            return 0;
        }
        String name = uriRef.substring(Math.max(uriRef.lastIndexOf('/'), uriRef.lastIndexOf(':')) + 1);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** A performance record of the app factory, as DataCollector keeps it (read by ShowPerformActivity). */
    public static String getPerInfo(String eventName, String id, boolean isAsync, String extendInfo) {
        JSONObject info = new JSONObject();
        try {
            info.put("eventName", eventName);
            info.put("id", id);
            info.put("isAsync", isAsync);
            info.put("extendInfo", extendInfo);
            info.put("timeMillis", System.currentTimeMillis());
        } catch (org.json.JSONException e) {
            Logger.w(TAG, e.getMessage());
        }
        return info.toString();
    }

    /** Ends the app's process once its screens have finished. */
    public static void doExitApplication() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
