/*
 * Fluent entry for requesting runtime permissions: with creates a builder per request, permission
 * collects names, and request picks the path. If all are already granted, the interceptor's
 * granted call fires at once. Without a live activity, the missing ones are reported denied.
 * Otherwise the interceptor is asked to request them. Debug mode, the scoped-storage flag and the
 * interceptor are static, so they apply to every builder in the process.
 */
package com.nd.sdp.android.common.permission.check;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请入口：NdPermissionsCheck.with(context).permission(...).request(callback)
 */
public final class NdPermissionsCheck {
    /**
     * Null and false both leave the manifest check off.
     */
    private static Boolean sDebugMode;
    /**
     * 应用是否已适配分区存储
     */
    private static Boolean sScopedStorage;
    private static INdPermissionInterceptor sInterceptor;

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private NdPermissionsCheck(Context context) {
        mContext = context;
    }

    public static NdPermissionsCheck with(Context context) {
        return new NdPermissionsCheck(context);
    }

    public static void setDebugMode(Boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void setScopedStorage(Boolean scopedStorage) {
        sScopedStorage = scopedStorage;
    }

    public static boolean isScopedStorage() {
        // Unset counts as false.
        return sScopedStorage != null && sScopedStorage;
    }

    public static void setInterceptor(INdPermissionInterceptor interceptor) {
        sInterceptor = interceptor;
    }

    /**
     * Falls back to a DefaultPermissionInterceptor, created on first use and kept until replaced.
     */
    public static INdPermissionInterceptor getInterceptor() {
        if (sInterceptor == null) {
            sInterceptor = new DefaultPermissionInterceptor();
        }
        return sInterceptor;
    }

    /**
     * Appends in order, skipping nulls and names already present, so repeated calls accumulate. A
     * null list changes nothing.
     */
    public NdPermissionsCheck permission(List<String> permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (permission != null && !mPermissions.contains(permission)) {
                    mPermissions.add(permission);
                }
            }
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        // With no context or no permissions, the callback is never invoked.
        if (mContext == null || mPermissions.isEmpty()) {
            return;
        }
        if (sDebugMode != null && sDebugMode) {
            // Throws ManifestRegisterException for an undeclared permission before anything is
            // checked or requested.
            NdPermissionUtils.checkManifestPermissions(mContext, mPermissions);
        }
        // May be null, for example with an application context; the all-granted path still passes
        // that null to the interceptor.
        Activity activity = findActivity(mContext);
        List<String> granted = NdPermissionUtils.getGrantedPermissions(mContext, mPermissions);
        if (granted.size() == mPermissions.size()) {
            // 全部已授权，不再弹出申请框
            getInterceptor().grantedPermissions(activity, callback, granted, true);
            return;
        }
        // A missing or finishing activity cannot host a request, so the missing ones are reported
        // denied and never as permanent.
        if (activity == null || activity.isFinishing()) {
            List<String> denied = new ArrayList<>(mPermissions);
            denied.removeAll(granted);
            getInterceptor().deniedPermissions(activity, callback, denied, false);
            return;
        }
        // The full list is passed, including permissions that are already granted.
        getInterceptor().requestPermissions(activity, callback, mPermissions);
    }

    /**
     * 打开应用详情设置页，用户在其中开启被永久拒绝的权限
     */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Unwraps ContextWrapper layers until it finds an Activity, and returns null when the chain
     * ends without one.
     */
    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
