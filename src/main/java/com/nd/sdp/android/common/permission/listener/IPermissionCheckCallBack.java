/*
 * Adds the pre-authorisation dialog's cancel and a list of disabled permissions to the result
 * callback.
 */
package com.nd.sdp.android.common.permission.listener;

import java.util.List;

/**
 * 预授权框的回调：取消（hasSetting 为设置框的取消）与已禁用权限
 */
public interface IPermissionCheckCallBack extends IPermissionCallBack {
    void onCancel(boolean hasSetting);

    void onDisable(List<String> disablePermission);
}
