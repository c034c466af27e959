package org.devio.takephoto.permission;

import android.Manifest;
import android.content.pm.PackageManager;

import org.devio.takephoto.model.TContextWrap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for TakePhoto (org.devio.takephoto): the camera and storage permissions a call needs: granted, or requested from the fragment
 * (WAIT) and then answered in onRequestPermissionsResult.
 */
public class PermissionManager {

    public enum TPermissionType {
        GRANTED, DENIED, WAIT, NOT_NEED, ONLY_CAMERA_DENIED, ONLY_STORAGE_DENIED
    }

    public static final int REQUEST_CODE = 2000;

    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        if (!method.getName().startsWith("onPick")) {
            return TPermissionType.NOT_NEED;
        }
        List<String> missing = new ArrayList<>();
        String[] needed = method.getName().equals("onPickFromCapture")
                ? new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : needed) {
            if (contextWrap.getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return TPermissionType.GRANTED;
        }
        // Asks only through the fragment. The real TakePhoto falls back to the activity when the
        // wrap holds no fragment, but here a null fragment throws.
        contextWrap.getFragment().requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        return TPermissionType.WAIT;
    }

    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return TPermissionType.NOT_NEED;
        }
        boolean camera = true;
        boolean storage = true;
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (Manifest.permission.CAMERA.equals(permissions[i])) {
                camera = granted;
            } else {
                storage &= granted;
            }
        }
        if (camera && storage) {
            return TPermissionType.GRANTED;
        }
        return !camera && !storage ? TPermissionType.DENIED
                : !camera ? TPermissionType.ONLY_CAMERA_DENIED : TPermissionType.ONLY_STORAGE_DENIED;
    }
}
