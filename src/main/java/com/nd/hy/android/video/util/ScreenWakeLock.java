/*
 * Keeps the screen fully on, waking it if needed, through one PowerManager wake lock created at
 * construction and toggled by the acquire and release methods.
 */
package com.nd.hy.android.video.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * 系统休眠唤醒设置
 *
 */
public class ScreenWakeLock {

    private static final String TAG = ScreenWakeLock.class.getName();
    private Context context;
    private PowerManager.WakeLock wakeLock;

    public ScreenWakeLock(Context context) {
        this.context = context;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
    }

    /**
     * 唤醒
     */
    public void acquireWakeLock() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            // Non-reference-counted, so a single release undoes the acquire; the isHeld checks
            // make repeated acquire or release calls no-ops.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        }
    }

    /**
     * 将CPU恢复待机
     */
    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
