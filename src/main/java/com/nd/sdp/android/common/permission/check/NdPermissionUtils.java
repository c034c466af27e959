/*
 * Static checks behind the permission request flow. They test whether each permission is held now,
 * using settings-based queries for the five special permissions that no runtime dialog grants.
 * They also decide whether a denial is permanent and, in debug mode, whether every requested
 * permission is declared in the manifest. The request entry and the result fragment both build
 * their granted lists through getGrantedPermissions.
 */
package com.nd.sdp.android.common.permission.check;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 权限判断工具
 */
public final class NdPermissionUtils {
    /**
     * 不能通过运行时申请框授予、需要到设置页开启的特殊权限
     */
    private static final List<String> SPECIAL_PERMISSIONS = Arrays.asList(
            Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.ACCESS_NOTIFICATION_POLICY);

    private NdPermissionUtils() {
    }

    /**
     * Runtime permissions exist from API 23, and below it every permission counts as granted.
     */
    public static boolean isAndroid6() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * A null array gives an empty, modifiable list instead of null.
     */
    public static <T> ArrayList<T> asArrayList(T[] array) {
        ArrayList<T> list = new ArrayList<>();
        if (array != null) {
            Collections.addAll(list, array);
        }
        return list;
    }

    public static boolean isSpecialPermission(String permission) {
        return SPECIAL_PERMISSIONS.contains(permission);
    }

    public static boolean containsSpecialPermission(List<String> permissions) {
        if (permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (isSpecialPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always true before API 23. Special permissions are answered by their settings query.
     * MANAGE_EXTERNAL_STORAGE below API 30 and REQUEST_INSTALL_PACKAGES below API 26 fall through
     * to the ordinary checkSelfPermission test, as every other permission does.
     */
    public static boolean isGrantedPermission(Context context, String permission) {
        if (!isAndroid6()) {
            return true;
        }
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return Settings.canDrawOverlays(context);
        }
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            return Settings.System.canWrite(context);
        }
        if (Manifest.permission.ACCESS_NOTIFICATION_POLICY.equals(permission)) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A missing NotificationManager counts as not granted.
            return manager != null && manager.isNotificationPolicyAccessGranted();
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Keeps the input order, and keeps duplicates if the input has them.
     */
    static List<String> getGrantedPermissions(Context context, List<String> permissions) {
        List<String> granted = new ArrayList<>();
        for (String permission : permissions) {
            if (isGrantedPermission(context, permission)) {
                granted.add(permission);
            }
        }
        return granted;
    }

    /**
     * 被拒绝且系统不再弹出申请框（勾选了不再询问）
     */
    static boolean isPermissionPermanentDenied(Activity activity, List<String> denied) {
        // True as soon as one denied permission is special or has no rationale to show. False for
        // an empty list or before API 23. For example, [CAMERA, SYSTEM_ALERT_WINDOW] is true
        // whatever the rationale for CAMERA, because the second is special.
        if (!isAndroid6()) {
            return false;
        }
        for (String permission : denied) {
            if (isSpecialPermission(permission)
                    || !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 调试模式下检查权限是否都在清单文件中注册
     */
    static void checkManifestPermissions(Context context, List<String> permissions) {
        // Throws ManifestRegisterException without a name when the package cannot be found or
        // declares no permissions. Otherwise it throws with the first requested permission that is
        // missing from the manifest.
        String[] registered;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            registered = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            registered = null;
        }
        if (registered == null || registered.length == 0) {
            throw new ManifestRegisterException();
        }
        List<String> registeredList = Arrays.asList(registered);
        for (String permission : permissions) {
            if (!registeredList.contains(permission)) {
                throw new ManifestRegisterException(permission);
            }
        }
    }
}
