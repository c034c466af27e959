/*
 * Process-wide singleton that keeps a map from host name to the time it was recorded as down.
 * instance() uses double-checked locking on the volatile field, so threads racing on first use
 * share one instance.
 */
package com.nd.smartcan.content;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/*
 * 此类用于管理故障域名
 */
public final class HostListManager {

    
    private static volatile HostListManager mManager = null;

    public static HostListManager instance() {
        if (mManager == null) {
            synchronized (HostListManager.class) {
                if (mManager == null) {
                    mManager = new HostListManager();
                }
            }
        }
        return mManager;
    }
    /**
     * Values are lost times such as the SystemClock.elapsedRealtime() readings that
     * startDevLostTime returns. The HashMap itself is not synchronized.
     */
    private Map<String, Long> hostCache = new HashMap<>();

    private HostListManager() {
    }

    /**
     * Empties the host map but keeps the singleton, so later instance() calls return the same, now
     * empty, manager.
     */
    public boolean onDestory() {
        hostCache.clear();
        return true;
    }

    /**
     * 获取记录域名宕机用的当前时间
     */
    public long startDevLostTime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * 当前网络发生改变
     */
    public void dealNetChange(boolean connectivity, boolean isWlan) {

    }

    /**
     * 获取最新可用域名，当前总是返回null
     * @param host 宕机域名
     */
    String getLatestHost(String host) {
        return null;
    }

    /**
     * 更新缓存中域名的宕机时间
     * @param host 宕机的域名
     * @param lostTime 宕机时间
     */
    private void changeData(String host, long lostTime) {

        hostCache.put(host, lostTime);

    }
}
