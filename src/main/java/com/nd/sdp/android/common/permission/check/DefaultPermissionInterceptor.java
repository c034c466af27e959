/*
 * Default interceptor that starts a request by handing the permissions to NdPermissionFragment,
 * then passes grant and deny results unchanged to the caller's OnPermissionCallback, with no
 * dialogs or filtering of its own.
 */
package com.nd.sdp.android.common.permission.check;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class DefaultPermissionInterceptor implements INdPermissionInterceptor {

    public DefaultPermissionInterceptor() {
    }

    /*start NdPermissionFragment page，请求申请权限*/
    @Override
    public void requestPermissions(Activity activity, final OnPermissionCallback callback, List<String> permissionList) {
        // Passes a fresh ArrayList copy, so the fragment gets its own list rather than the
        // caller's, whatever List type was given.
        NdPermissionFragment.beginRequest(activity, new ArrayList<>(permissionList), callback);
    }

    /*权限通过*/
    @Override
    public void grantedPermissions(Activity activity, OnPermissionCallback callback, List<String> granted, boolean isAll) {
        callback.onGranted(granted, isAll);
    }

    /*权限拒绝*/
    @Override
    public void deniedPermissions(Activity activity, OnPermissionCallback callback, List<String> denied, boolean isAlwaysDenied) {
        callback.onDenied(denied, isAlwaysDenied);
    }
}
