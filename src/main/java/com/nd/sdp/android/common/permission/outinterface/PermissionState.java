/*
 * Four states a permission can be reported in, as OnPermissionFailCallBack receives them.
 */
package com.nd.sdp.android.common.permission.outinterface;

/**
 * 权限状态：已授权、未授权、被产品禁用、未知权限
 */
public enum PermissionState {
    GRANTED,
    DENIED,
    DISABLE,
    UNKNOWN
}
