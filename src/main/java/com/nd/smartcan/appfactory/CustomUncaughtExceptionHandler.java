/*
 * Installs a process-wide default uncaught-exception handler that records in SharedPreferences
 * whether the app crashed and under which uid. The next launch can then tell that its previous
 * startup crashed and open a safe-mode upgrade screen. setup() creates the single instance; its
 * constructor chains to the previously installed handler, reads the stored flag and uid, and
 * clears the flag. The static queries and gotoSafeModeUpgradePage() act on that instance, and
 * before setup they return defaults or do nothing. unInstall() stops crash recording but leaves
 * the handler installed.
 */
package com.nd.smartcan.appfactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;

import javax.annotation.Nullable;

/**
 * crash handler
 */
public class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CustomUncaughtException";
    static final String PREF_NAME = "exception";
    static final String KEY_UID = "uid";
    static final String KEY_HAS_CRASH = "crashed";
    /**
     * Crash flag as read at startup; it stays true for this whole process even after the stored
     * flag is cleared.
     */
    private boolean mIsLastStartupCrashedCache = false;
    /**
     * Uid written alongside every flag change. setUid changes it in memory only.
     */
    private Long mUid = 0L;

    /**
     * Incremented each time the upgrade activity launch is attempted.
     */
    static volatile int mCount;

    /**
     * Handler installed before this one; each uncaught exception is passed on to it after the flag
     * is handled.
     */
    Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

   private static volatile CustomUncaughtExceptionHandler sInstance = null;

    /**
     * Static, so unInstall() sets shared state, and each new instance resets it to false in its
     * constructor.
     */
    private static boolean mIsUninstall = false;

    SharedPreferences mPref;

    CustomUncaughtExceptionHandler(Context ctx) {
        mContext = ctx;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();//获得默认的处理器
        Thread.setDefaultUncaughtExceptionHandler(this);//设置为默认处理器

        mIsUninstall = false;

        mPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mIsLastStartupCrashedCache = mPref.getBoolean(KEY_HAS_CRASH, false);
        mUid = mPref.getLong(KEY_UID, 0);
        // Clearing the stored flag now means a launch that runs without crashing leaves the next
        // one normal, while the cached value still reports the crash for this run.
        if (mIsLastStartupCrashedCache) {
            setCrashFlag(false);
        }
    }

    public static void setup(Context ctx) {
        if (ctx == null) {
            Logger.i(TAG, "setup: context is null. skip");
            return;
        }

        // Debuggable builds skip installation unless the /sdcard/fck directory exists, so crash
        // handling can still be exercised in a debug build.
        if ((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            if (!debugSafeMode()) {
                Logger.i(TAG, "setup: debug version.skip");
                return;
            }
        }

        Log.i(TAG, "setup: ...");
        // Double-checked locking on the volatile sInstance. Concurrent setup calls therefore
        // create at most one instance and replace the default handler only once.
        if (sInstance == null) {
            synchronized (CustomUncaughtExceptionHandler.class) {
                if (sInstance == null) {
                    Log.i(TAG, "setup: new instance");
                    sInstance = new CustomUncaughtExceptionHandler(ctx);
                } else {
                    Log.i(TAG, "setup: instance exists.Do nothing");
                }
            }
        }
    }

    synchronized void setCrashFlag(boolean flag) {
        Log.i(TAG, "setCrashFlag: flag:" + flag);
        // commit() writes synchronously and reports success, which matters because this runs just
        // before the process dies. The current in-memory uid is saved with every flag change.
        boolean ok =mPref.edit().putBoolean(KEY_HAS_CRASH, flag).putLong(KEY_UID, mUid).commit();
        if (!ok){
            Log.e(TAG,"preference-commit-error");
        }
    }

    public static synchronized void setUid(Long uid) {
        if (sInstance == null) {
            return;
        }
        // Only memory changes here; the stored uid is updated by the next setCrashFlag call, which
        // follows the next recorded crash.
        sInstance.mUid = uid;
    }

    public static boolean isLastStartupCrashed() {
        if (sInstance == null) {
            return false;
        }

        return sInstance.mIsLastStartupCrashedCache;
    }

    public static Long getCrashUid() {
        if (sInstance == null) {
            // Without an instance there is no stored value, so 0 is returned, the same default
            // used when reading preferences.
            return Long.valueOf(0);
        }

        return sInstance.mUid;
    }



    public static void unInstall() {
        Log.i(TAG, "unInstall: ...");

        if (sInstance == null) {
            Log.i(TAG, "unInstall: no instance. Do nothing");
            return;
        }

        // Only stops uncaughtException from writing the crash flag; this handler stays installed
        // and still forwards to the previous one.
        mIsUninstall = true;
        Log.i(TAG, "unInstall: ... ok");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.d(TAG, "uncaughtException catched ...");
        // A crash in a run that followed a crash is not recorded. Since the constructor already
        // cleared the flag, the run after that starts normally, and the crash is only logged here.
        if (!mIsLastStartupCrashedCache) {
            if (!mIsUninstall) {
                setCrashFlag(true);
            }
        } else {
            Log.e(TAG, "catch exception in safe-mode");
            throwable.printStackTrace();
        }

        // With no previous handler, nothing further happens with the exception after the flag is
        // handled.
        if (mDefaultHandler == null) {
            Log.w(TAG, "uncaughtException()  mDefaultHandler is null");
            return;
        }

        mDefaultHandler.uncaughtException(thread, throwable);
    }

    /**
     * /sdcard/fck/app 存在时制造空指针崩溃，用于测试.
     */
    public static void debugMakeCrashAtAppCreate() {
        // Throws NullPointerException on purpose when this file exists, so a crash during app
        // start can be produced on a device for testing.
        File f = new File("/sdcard/fck/app");
        if (f.exists()) {
            Log.d(TAG, "debugMakeCrashAtAppCreate: make nullPointer Exception");
            //noinspection ConstantConditions
            String s = null;
            s.indexOf('b');
        } else {
            Log.d(TAG, "debugMakeCrashAtAppCreate: do nothing");
        }
    }

    /**
     * /sdcard/fck/ctn 存在时制造空指针崩溃，用于测试.
     */
    public static void debugMakeCrashAtContainer() {
        File f = new File("/sdcard/fck/ctn");
        if (f.exists()) {
            Log.d(TAG, "debugMakeCrashAtContainer: make nullPointer Exception");
            //noinspection ConstantConditions
            String s = null;
            s.indexOf('b');
        } else {
            Log.d(TAG, "debugMakeCrashAtContainer: do nothing");
        }
    }


    /**
     * @return true 测试环境下强制进入安全模式
     */
    static boolean debugSafeMode() {
        // Requires a directory, not a plain file, at this path.
        File f = new File("/sdcard/fck");
        if (f.exists() && f.isDirectory()) {
            Log.d(TAG, "debugSafeMode?: yes");
            return true;
        }
        Log.d(TAG, "debugSafeMode?: no");
        return false;
    }

    public static void gotoSafeModeUpgradePage(@Nullable Activity parent) {
        if (sInstance == null) {
            return;
        }

        Log.d(TAG, "gotoSafeModeUpgradePage: ");
        sInstance.triggerSafeModeUpgradeUI(parent);
    }

    void triggerSafeModeUpgradeUI(@Nullable Activity parent) {
        final String className = "com.nd.android.common.update.UpgradeOnCrashActivity";
        Class<?> myClass = null;
        try {
            // Looked up by name at run time. If the class is absent, the exception is printed and
            // the method returns without launching anything.
            myClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (myClass == null) {
            Log.d(TAG, "triggerSafeModeUpgradeUI: no class UpgradeOnCrashActivity");
            return;
        }

        // Counted only once the activity class was found.
        ++mCount;
        if (parent != null) {
            Intent intent = new Intent(parent, myClass);
            parent.startActivity(intent);
        } else {
            // The context given to setup may not be an Activity, so NEW_TASK is needed to start an
            // activity from it. Combined with it, CLEAR_TASK removes the target task's existing
            // activities first.
            Intent intent = new Intent(mContext, myClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intent);
        }
    }
}
