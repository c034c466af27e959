/*
 * Tracks the device battery charge as a percentage by listening for battery-change broadcasts. One
 * shared instance is registered against a context, and each broadcast it receives overwrites the
 * cached level. getBatteryLevel returns the last value seen, which stays 0 until the first
 * broadcast arrives.
 */
package com.nd.hy.android.error.log.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryMonitor extends BroadcastReceiver {
    /**
     * Created lazily by getInstance without synchronization, so the single instance is only
     * guaranteed when access comes from one thread.
     */
    private static BatteryMonitor instance;
    /**
     * Last computed percentage, overwritten by each battery broadcast.
     */
    private float batteryLevel;
    /**
     * Guards register against registering the same receiver twice.
     */
    private boolean registered;

    /**
     * @return 电池电量监控实例
     */
    public static BatteryMonitor getInstance() {
        if (instance == null) {
            instance = new BatteryMonitor();
        }
        return instance;
    }

    private BatteryMonitor() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only battery-change broadcasts update the level. Other actions delivered here are
        // ignored.
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            // Scales the raw level to a percentage of the reported scale; for example, level 45 on
            // scale 50 gives 45*100/50 = 90.0.
            batteryLevel = ((float) level * 100) / ((float) scale);
        }
    }

    /**
     * 监听电量变化
     *
     * @param context 上下文变量
     */
    public void register(Context context) {
        if (registered) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        try {
            context.registerReceiver(this, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set after the try block, so the flag becomes true whether or not registerReceiver
        // succeeded, and later calls return early.
        registered = true;
    }

    /**
     * 注销电量监控
     *
     * @param context 上下文变量
     */
    public void unregister(Context context) {
        // Cleared before unregistering, so register can run again even if unregisterReceiver
        // throws.
        registered = false;
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 返回电池电量(0-100%)
     */
    public float getBatteryLevel() {
        return batteryLevel;
    }
}
