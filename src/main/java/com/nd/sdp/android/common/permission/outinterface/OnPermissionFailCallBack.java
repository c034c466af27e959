/*
 * Single-method failure listener that receives the affected permissions and one state shared by
 * all of them.
 */
package com.nd.sdp.android.common.permission.outinterface;

import java.util.List;

/**
 * 权限申请失败时回调，带失败的权限及其状态
 */
public interface OnPermissionFailCallBack {
    void onFail(List<String> permissions, PermissionState state);
}
