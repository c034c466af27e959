// Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng), which no registry serves.
package cn.xiaoneng.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng): only the members the project calls. */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public Context context;
    public String siteId;
    public String userId;
    public String currentUserId;
    public boolean forceHttps;
    private final Map<String, String> settings = new HashMap<>();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getSettings() {
        return settings;
    }
}
