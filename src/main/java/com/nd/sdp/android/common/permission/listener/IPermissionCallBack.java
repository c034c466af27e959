/*
 * Outcome of a request: onSuccess gets the granted list and an all-granted flag, or onFail gets a
 * cause and a message.
 */
package com.nd.sdp.android.common.permission.listener;

import com.nd.sdp.android.common.permission.outinterface.PermissionErrorCode;

import java.util.List;

/**
 * 权限申请结果回调
 */
public interface IPermissionCallBack {
    void onSuccess(List<String> permissionList, boolean allApply);

    void onFail(List<String> permissions, boolean isExistNever, PermissionErrorCode errorCode, String errorMessage);
}
