package com.qw.soul.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;

/**
 * Stand-in for SoulPermission (com.qw.soul.permission): checks a permission against the running
 * application and reports through the listener (no request dialog: a permission not granted is
 * reported denied); opens the app's settings page.
 */
public class SoulPermission {

    private static final SoulPermission INSTANCE = new SoulPermission();

    public static SoulPermission getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    public void checkAndRequestPermission(String permission, CheckRequestPermissionListener listener) {
        boolean granted = context().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            listener.onPermissionOk(new Permission(permission, true));
        } else {
            // The real SoulPermission shows the system request dialog before it reports; here a
            // missing permission is reported denied at once, within this call.
            listener.onPermissionDenied(new Permission(permission, false));
        }
    }

    public void goPermissionSettings() {
        Context context = context();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
