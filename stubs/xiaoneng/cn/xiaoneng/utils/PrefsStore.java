// Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng), which no registry serves.
package cn.xiaoneng.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng): only the members the project calls. */
public class PrefsStore {
    private final SharedPreferences preferences;

    public PrefsStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
