/*
 * Stores the custom skin path in shared preferences under a key made of a prefix plus the
 * logged-in uid, so each account keeps its own skin. A uid of -1 counts as no account. In that
 * case reading falls back to the uid written by the last save, and saving does nothing. Writes run
 * on the AppFactory executor.
 */
package com.nd.smartcan.appfactory.Config;

import android.content.Context;

import com.nd.android.skin.SkinConfig;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

/**
 * 按帐户(uid)保存皮肤路径的皮肤配置，未登录时使用上次保存的帐户的皮肤路径
 */
public class DynamicSkinConfig extends SkinConfig {
    //上次存储的key
    private static final String KEY_LAST_SKIN = "last_saved";
    //皮肤存储的key前缀
    private static final String KEY_PREFIX = "appfactory.skin.path_";
    //用户偏好设置
    private SharedPreferencesUtil mSharedPreferencesUtils;

    /**
     * 皮肤的配置，以key前缀+uid组成key来保存皮肤路径
     *
     * @param context
     */
    public DynamicSkinConfig(Context context) {
        if (null != context)
            mSharedPreferencesUtils = new SharedPreferencesUtil(context.getApplicationContext());
    }

    @Override
    public String getCustomSkinPath(Context context) {
        long uid = AppFactory.instance().getUid();
        String key;
        if (-1 != uid) {
            key = KEY_PREFIX + uid;
        } else {
            // If no last uid was ever saved, the key becomes the prefix plus 0, e.g.
            // "appfactory.skin.path_0".
            long lastSaved = mSharedPreferencesUtils.getLong(KEY_LAST_SKIN, 0);
            key = KEY_PREFIX + lastSaved;
        }
        return mSharedPreferencesUtils.getString(key, "default_skin_path");
    }

    @Override
    public boolean saveSkinPath(final Context context, final String path) {
        final long id = AppFactory.instance().getUid();
        // Reports success although nothing is stored while no uid is set.
        if (-1 == id) {
            return true;
        }
        AppFactory.instance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The uid is recorded first so that a later logged-out read resolves to this
                // account's key.
                mSharedPreferencesUtils.putLong(KEY_LAST_SKIN, id);
                String key = KEY_PREFIX + id;
                mSharedPreferencesUtils.putString(key, path);
            }
        });
        return true;
    }
}
