/*
 * Four failure causes, passed to IPermissionCallBack.onFail together with a message.
 */
package com.nd.sdp.android.common.permission.outinterface;

/**
 * 权限申请失败的原因
 */
public enum PermissionErrorCode {
    INIT_ERROR,
    PERMISSIONS_DISABLE,
    UNKNOWN_PERMISSION,
    REFUSE_PERMISSION
}
