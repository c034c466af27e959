package com.nd.component.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.WindowManager;

import com.nd.component.update.AppUpdater;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.utils.JsonFileUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.dao.EventBeanOrmDao;
import com.nd.smartcan.content.model.EventBean;
import com.nd.smartcan.frame.util.AppContextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The main component's helpers: the saved tab lists, the tab pages of pages.json, the recorded
 * performance events, the trial period and the statistics calls of the container.
 */
public final class ComponentHelper {

    private static final String TAG = "ComponentHelper";
    private static final String PREFS = "maincomponent_tab_items";
    private static final String RECORD_KEY = "appfactory_per@@";
    private static final String STAT_CLASS = "com.umeng.analytics.MobclickAgent";
    private static JSONObject sPages;

    private ComponentHelper() {
    }

    public static String readString(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static String getSavedString(Context context, String key) {
        return readString(context, key);
    }

    public static void saveString(Context context, String value, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(key, value).apply();
    }

    /** The array {@code name} of the page {@code pageId} in the language's pages/pages.json; null when absent. */
    public static synchronized JSONArray loadJsonArray(Context context, String pageId, String name) {
        if (sPages == null) {
            String path = ProtocolUtils.getConfigPrePath(context, ProtocolUtils.getLocalConfig()) + "/pages/pages.json";
            String json = JsonFileUtils.getJosnFromFile(context, path);
            try {
                sPages = TextUtils.isEmpty(json) ? null : new JSONObject(json.trim());
            } catch (Exception e) {
                Logger.w(TAG, path + " is not valid JSON: " + e.getMessage());
            }
        }
        JSONObject page = sPages == null || pageId == null ? null : sPages.optJSONObject(pageId);
        return page == null ? null : page.optJSONArray(name);
    }

    public static JSONArray readJsonArray(Context context, String pageId, String name) {
        return loadJsonArray(context, pageId, name);
    }

    /** The object {@code name} of a tab item as a string map (the page's parameters). */
    public static Map<String, String> jsonToMap(JSONObject item, String name) {
        JSONObject obj = item == null ? null : item.optJSONObject(name);
        if (obj == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, obj.optString(key));
        }
        return map;
    }

    /** A blank page id is the default "tab". */
    public static String normalizePageId(String pageId) {
        return pageId == null || TextUtils.isEmpty(pageId.trim()) ? "tab" : pageId.trim();
    }

    public static long getAppStartTime() {
        return AppContextUtils.getMafInitMilTime();
    }

    /** Calls the statistics SDK's method of that name, with {@code arg} or else the context. */
    public static void invokeStatMethod(Context context, String methodName, Object arg) {
        Object value = arg != null ? arg : context;
        try {
            for (Method method : Class.forName(STAT_CLASS).getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (method.getName().equalsIgnoreCase(methodName) && types.length == 1
                        && (types[0].isInstance(value) || (types[0] == boolean.class && value instanceof Boolean))) {
                    method.invoke(null, value);
                    return;
                }
            }
        } catch (Throwable e) {
            Logger.w(TAG, "stat method " + methodName + " failed: " + e.getMessage());
        }
    }

    /** "stateHidden|adjustResize" and the like as a soft input mode; -1 when none is given or known. */
    public static int parseSoftInputMode(String value) {
        if (value == null || TextUtils.isEmpty(value.trim())) {
            return -1;
        }
        int mode = 0;
        for (String part : value.split("\\|")) {
            switch (part.trim()) {
                case "stateUnchanged": mode |= WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED; break;
                case "stateHidden": mode |= WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN; break;
                case "stateAlwaysHidden": mode |= WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN; break;
                case "stateVisible": mode |= WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE; break;
                case "stateAlwaysVisible": mode |= WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE; break;
                case "adjustResize": mode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE; break;
                case "adjustPan": mode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN; break;
                case "adjustNothing": mode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING; break;
                case "stateUnspecified": case "adjustUnspecified": break;
                default: return -1;
            }
        }
        return mode;
    }

    /** "#RRGGBB", "#AARRGGBB" or the same without '#' or with "0x". */
    public static int parseColor(String color) {
        String value = color.trim();
        if (value.startsWith("0x") || value.startsWith("0X")) {
            value = value.substring(2);
        }
        return Color.parseColor(value.startsWith("#") ? value : "#" + value);
    }

    /**
     * The app's config.json gives a trial of {@code periodKey} days from the date {@code dateKey}
     * (yyyy-MM-dd). Without a period there is no trial; a date that can't be read counts as expired.
     */
    public static boolean isTrialPeriodExpired(Context context, String periodKey, String dateKey) {
        String period = AppFactory.instance().getEnvironment(periodKey);
        if (period == null || TextUtils.isEmpty(period.trim())) {
            return false;
        }
        try {
            long days = Long.parseLong(period.trim());
            long start = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(AppFactory.instance().getEnvironment(dateKey).trim()).getTime();
            return System.currentTimeMillis() > start + days * 24L * 60 * 60 * 1000;
        } catch (Exception e) {
            return true;
        }
    }

    public static void showToast(Context context, int resId, int duration) {
        ToastUtils.showToast(context, resId, duration);
    }

    /** The app's config.json turns crash reports off with disable_crash_report = true. */
    public static boolean isCrashReportDisabled() {
        return "true".equalsIgnoreCase(AppFactory.instance().getEnvironment("disable_crash_report"));
    }

    public static synchronized void release() {
        sPages = null;
    }

    /** The address that a "webview" page URL carries in its url parameter. */
    public static String toWebViewUrl(String pageUrl) {
        Map<String, String> params = ProtocolUtils.parseParam(pageUrl);
        String url = params == null ? null : params.get("url");
        return url == null ? null : ProtocolUtils.URLDecoder(url);
    }

    public static void checkNewVersion(Context context, boolean showMessage) {
        AppUpdater.getInstance().checkUpdate(context, context.getPackageName(),
                new AppUpdater.DefaultUpdateListener(context, showMessage), true, true);
    }

    /** Each app start recorded in the trace: key "appfactory_per@@" + its time, value its time. */
    public static HashMap<String, String> queryRecords(String traceName) {
        HashMap<String, String> records = new HashMap<String, String>();
        for (EventBean bean : new EventBeanOrmDao().query("traceName", traceName)) {
            if ("startApp".equals(bean.getEventName())) {
                records.put(RECORD_KEY + bean.getCurrentTimeMillis(), String.valueOf(bean.getCurrentTimeMillis()));
            }
        }
        return records;
    }

    /** The trace's events of the app start that {@code recordKey} names: those after the start before it, up to it. */
    public static List<EventBean> queryEvents(String recordKey, String traceName) {
        if (recordKey == null) {
            return null;
        }
        long start = Long.parseLong(recordKey.replace(RECORD_KEY, ""));
        List<EventBean> all = new EventBeanOrmDao().query("traceName", traceName);
        long previous = Long.MIN_VALUE;
        for (EventBean bean : all) {
            if ("startApp".equals(bean.getEventName()) && bean.getCurrentTimeMillis() < start) {
                previous = Math.max(previous, bean.getCurrentTimeMillis());
            }
        }
        List<EventBean> events = new ArrayList<EventBean>();
        for (EventBean bean : all) {
            if (bean.getCurrentTimeMillis() > previous && bean.getCurrentTimeMillis() <= start) {
                events.add(bean);
            }
        }
        return events;
    }

    public static void clearEvents() {
        EventBeanOrmDao dao = new EventBeanOrmDao();
        for (EventBean bean : dao.queryForAll()) {
            dao.delete(bean);
        }
    }
}
