/*
 * Registers after init for two events from the main component and stores what they report in
 * private preferences. The static helpers read those preferences back, so settings screens can
 * show the marks without holding the component. The "appsetting" page is routed to
 * SettingsActivity. Cache settings come from the component's properties through the instance
 * captured in afterInit. Before afterInit, or when a property is missing or not a number, they
 * read as zero, which turns both timed and size-based cleaning off.
 */
package com.nd.guide;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.ui.activity.SettingsActivity;
import com.nd.ui.cache.CacheManager;
import com.nd.ui.uploadlog.LogEntry;
import com.nd.ui.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings component ("com.nd.social.appsetting"): opens the settings page, keeps the
 * new-version (1) and new-tab (2) marks that the main component reports, and cleans the cache on
 * the configured interval (smartCleanCacheTimeInterval, hours) or above the configured size
 * (smartCleanCacheTriggerValue, MB).
 */
public class SettingComponent extends ComponentBase {

    /** The log-report service (maflog) that the customer-service commands post to; ends with '/'. */
    public static String baseUrl = "http://maflog.example/";

    private static final String PREFS = "setting_component";
    private static final List<LogEntry> USER_SETTING_ITEMS = new ArrayList<LogEntry>();
    private static final List<LogEntry> MORE_SETTING_ITEMS = new ArrayList<LogEntry>();
    /**
     * Captured in afterInit so the static helpers can read this component's properties.
     */
    private static SettingComponent sInstance;

    @Override
    public void afterInit() {
        sInstance = this;
        AppFactory.instance().registerEvent(getContext(),
                "cmp://com.nd.smartcan.appfactory.demo.main_component/check_have_new_version", getId(), "check_have_new_version", true);
        AppFactory.instance().registerEvent(getContext(), "event_send_new_tab_count", getId(), "new_tab_count", true);
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        // Any other page name, or a null URI, gives null.
        return pageUri != null && "appsetting".equals(pageUri.getPageName()) ? new PageWrapper(SettingsActivity.class.getName()) : null;
    }

    @Override
    protected MapScriptable receiveEvent(Context context, String eventName, MapScriptable<String, Object> param) {
        if ("check_have_new_version".equals(eventName) && param != null) {
            // Only a Boolean true counts; any other value, or none at all, stores false.
            boolean newVersion = Boolean.TRUE.equals(param.get("have_new_version"));
            prefs().edit().putBoolean("event_1", newVersion).apply();
            // The broadcast is limited to this app's package and carries the new flag, so open
            // screens can update the mark at once.
            context.sendBroadcast(new Intent("com.nd.ui.broadcast.newversion").setPackage(context.getPackageName())
                    .putExtra("newversion", newVersion));
        } else if ("new_tab_count".equals(eventName) && param != null && param.get("new_tab_num") instanceof Integer) {
            prefs().edit().putInt("new_tab_count", (Integer) param.get("new_tab_num")).apply();
        }
        return null;
    }

    private static android.content.SharedPreferences prefs() {
        return AppFactory.instance().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 1: a new version is out; 2: the tab configuration has new pages. */
    public static boolean hasNewEvent(int event) {
        // Event 2 is derived from the stored tab count; any other number reads the "event_" +
        // number flag, which is false when unset.
        return event == 2 ? getNewTabConfigCount() > 0 : prefs().getBoolean("event_" + event, false);
    }

    public static void clearNewEvent(Context context, int event) {
        // Removing the key makes the event read false again, or a count of 0 for event 2.
        prefs().edit().remove(event == 2 ? "new_tab_count" : "event_" + event).apply();
    }

    public static int getNewTabConfigCount() {
        return prefs().getInt("new_tab_count", 0);
    }

    public static List<LogEntry> getUserSettingItems() {
        return USER_SETTING_ITEMS;
    }

    public static List<LogEntry> getMoreSettingItems() {
        return MORE_SETTING_ITEMS;
    }

    private static long property(String key) {
        String value = sInstance == null ? null : sInstance.getProperty(key);
        try {
            // An empty, absent or unparsable value becomes 0.
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long getClearCacheInterval() {
        // Hours to milliseconds: a setting of 2 gives 7,200,000 ms.
        return property("smartCleanCacheTimeInterval") * 60 * 60 * 1000;
    }

    public static boolean isCacheOverLimit(long size) {
        // Megabytes to bytes, so a setting of 50 gives a limit of 52,428,800. A limit of 0 is
        // never exceeded.
        long limit = property("smartCleanCacheTriggerValue") * 1024 * 1024;
        return limit > 0 && size > limit;
    }

    /** On going to the background, arms the timed cache cleaning when an interval is configured. */
    public static void onAppBackground() {
        long interval = getClearCacheInterval();
        if (interval > 0) {
            Context context = AppFactory.instance().getApplicationContext();
            SystemUtils.cancelClearCacheAlarm(context);
            // The alarm is cancelled and then set again, first firing one interval from now and
            // repeating at that interval. Example: 2 hours gives a first run at now + 7,200,000
            // ms.
            SystemUtils.setClearCacheAlarm(context, System.currentTimeMillis() + interval, interval);
        }
    }

    /** Clears the cached files and ends the process, so the next start runs without them. */
    public static void restartToClearCache() {
        new CacheManager().clearCachedFiles(AppFactory.instance().getApplicationContext());
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
