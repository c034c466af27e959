/*
 * Check callback that also receives permissions without description data, plus a success flag.
 */
package com.nd.sdp.android.common.permission.listener;

import java.util.List;

/**
 * 另外回调未知权限（不在说明数据中的权限）
 */
public interface IPermissionAllCallBack extends IPermissionCheckCallBack {
    void onUnknown(List<String> unKnownPermission, boolean isSuccess);
}
