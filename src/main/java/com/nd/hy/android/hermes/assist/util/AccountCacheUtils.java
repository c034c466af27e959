package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.hy.android.hermes.frame.base.AppContextHolder;

/**
 * Remembers the account last signed in with (to fill the sign-in form) and small per-user flags.
 */
public class AccountCacheUtils {

    private static final String PREFS = "account_cache";
    private static final String KEY_ACCOUNT = "cache_account";

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void save(String account) {
        save(KEY_ACCOUNT, account);
    }

    public static String getCacheAccount() {
        return get(KEY_ACCOUNT);
    }

    public static void save(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String get(String key) {
        return prefs().getString(key, null);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /** The key of a flag of one user, e.g. "42_express_info". */
    public static String getUserKey(long userId, String name) {
        return userId + "_" + name;
    }
}
