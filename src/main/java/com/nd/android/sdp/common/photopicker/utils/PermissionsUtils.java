/*
 * Reports whether the camera is usable. When the app targets M or later and runs on M or later, it
 * returns true without any checks. Otherwise both permission checks and an actual open, configure
 * and release of the camera must succeed.
 */
package com.nd.android.sdp.common.photopicker.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

public final class PermissionsUtils {

    public static boolean cameraIsCanUse(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            return true;
        }
        boolean isCanUse = true;

        PackageManager packageManager = context.getPackageManager();
        boolean hasCamera = (packageManager
                .checkPermission(Manifest.permission.CAMERA, context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
                        && (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);

        // Opening the camera and reapplying its parameters catches a camera that is granted but
        // unavailable. Any exception, including one during release, makes the result false.
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        } finally {
            try {
                if (mCamera != null)
                    mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                isCanUse = false;
            }
        }

        if (isCanUse && hasCamera) {
            return true;
        }
        return false;
    }
}
