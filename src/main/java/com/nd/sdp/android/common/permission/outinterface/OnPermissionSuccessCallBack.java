/*
 * Single-method listener with no arguments, for the all-granted outcome.
 */
package com.nd.sdp.android.common.permission.outinterface;

/**
 * 权限均已授权时回调
 */
public interface OnPermissionSuccessCallBack {
    void onSuccess();
}
