/*
 * Internal helpers for the permission component. recordPermission stores each granted permission
 * as a true flag in the private "sp_nd_permission" preferences. permissionApply runs a request
 * through NdPermissionsCheck and turns grant or denial into IPermissionCallBack calls, adding
 * onDisable and onUnknown for callbacks of the richer interfaces. On a permanent denial it can
 * open PermissionSettingDialog on the main thread instead. The static sDebugMode set by
 * setDebugMode is read by every later permissionApply call, and list comparison helpers round out
 * the file.
 */
package com.nd.sdp.android.common.permission.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nd.sdp.android.common.permission.R;
import com.nd.sdp.android.common.permission.check.NdPermissionUtils;
import com.nd.sdp.android.common.permission.check.NdPermissionsCheck;
import com.nd.sdp.android.common.permission.check.OnPermissionCallback;
import com.nd.sdp.android.common.permission.data.LocalPermissionGroupMap;
import com.nd.sdp.android.common.permission.listener.IPermissionAllCallBack;
import com.nd.sdp.android.common.permission.listener.IPermissionCallBack;
import com.nd.sdp.android.common.permission.listener.IPermissionCheckCallBack;
import com.nd.sdp.android.common.permission.outinterface.PermissionErrorCode;
import com.nd.sdp.android.common.permission.view.PermissionSettingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 权限控制工具
 */
public class PermissionInnerUtils {

    private static final String TAG = PermissionInnerUtils.class.getSimpleName();

    /**
     * Boxed, so it stays null until setDebugMode is called; permissionApply hands the same value
     * to both the debug-mode and scoped-storage settings.
     */
    private static Boolean sDebugMode;

    public static Map<String, String> json2Map(String json) {
        return PermissionCommonUtils.json2Map(json);
    }

    public static String map2Json(Map<String, String> map) {
        return PermissionCommonUtils.map2Json(map);
    }

    /**
     * 记录授权成功后的权限集合
     *
     * @param context
     * @param permissionList
     */
    public static void recordPermission(Context context, List<String> permissionList) {
        Log.i(TAG, "recordPermission 记录权限");
        if (context == null) {
            Log.e(TAG, "recordPermission context is null");
            return;
        }
        if (permissionList == null || permissionList.size() == 0) {
            Log.e(TAG, "recordPermission permissionList is null or size is 0");
            return;
        }
        // Opens the preferences once and reuses them for every permission in the loop instead of
        // once per permission.
        SharedPreferences sp = context.getSharedPreferences("sp_nd_permission", Context.MODE_PRIVATE);
        for (String permission: permissionList) {
            recordPermission(context, permission, sp);
        }
    }

    /**
     * 记录授权成功的权限
     *
     * @param context
     * @param permission
     * @param sp 为 null 时使用默认的 SharedPreferences
     */
    public static void recordPermission(Context context, String permission, SharedPreferences sp) {
        Log.i(TAG, "recordPermission 记录权限");
        if (context == null) {
            Log.e(TAG, "recordPermission context is null");
            return;
        }
        if (TextUtils.isEmpty(permission)) {
            Log.e(TAG, "recordPermission permission is null");
            return;
        }
        // A null sp falls back to the same file name, so every overload writes to the same store.
        if (sp == null) {
            sp = context.getSharedPreferences("sp_nd_permission", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor edit = sp.edit();
        // The key is the permission name and the value is always true; nothing here writes false
        // or removes a key, so a recorded permission stays recorded.
        edit.putBoolean(permission, true);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        edit.apply();
    }

    public static void recordPermission(Context context, String permission) {
        recordPermission(context, permission, null);
    }

    /**
     * 申请权限，结果通过 callBack 回调
     *
     * @param context
     * @param permissionList
     * @param disablePermission
     * @param unknownPermission
     * @param showSettingDialog
     * @param callBack
     */
    public static void permissionApply(final Context context, final List<String> permissionList,
                                       final List<String> disablePermission, final List<String> unknownPermission,
                                       final boolean showSettingDialog, final IPermissionCallBack callBack) {
        if (context == null) {
            Log.w(TAG, "permissionApply context is null");
            return;
        }
        NdPermissionsCheck.setDebugMode(sDebugMode);
        NdPermissionsCheck.setScopedStorage(sDebugMode);
        // Both flags are computed before the request and captured by the callback, so later
        // changes to the lists do not change them.
        final boolean haveDisablePermision = (disablePermission != null && disablePermission.size() > 0) ? true : false;
        final boolean isHaveUnkown = (unknownPermission != null && unknownPermission.size() > 0) ? true : false;
        NdPermissionsCheck.with(context)
                .permission(permissionList)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allApply) {
                        // Records only the permissions the check reports as granted, not the whole
                        // requested list.
                        recordPermission(context, permissions);
                        if (callBack != null) {
                            Log.w(TAG, "当前是否存在未知权限：" + isHaveUnkown);
                            // The reported flag is true only when there are no disabled and no
                            // unknown permissions and the check says all were applied; e.g. two
                            // granted plus one unknown gives onSuccess(granted, false) and then
                            // onUnknown(unknown, true).
                            callBack.onSuccess(permissions, (!haveDisablePermision && !isHaveUnkown && allApply));
                            // onDisable reaches only an IPermissionCheckCallBack and onUnknown
                            // only an IPermissionAllCallBack; a plain IPermissionCallBack gets
                            // onSuccess alone.
                            if (haveDisablePermision) {
                                if (callBack instanceof IPermissionCheckCallBack) {
                                    Log.w(TAG, "当前传入的权限存在已禁用权限，请检查产品打包配置是否需要禁用该权限");
                                    ((IPermissionCheckCallBack) callBack).onDisable(disablePermission);
                                }
                            }
                            if (isHaveUnkown && callBack instanceof IPermissionAllCallBack) {
                                Log.w(TAG, "当前传入的权限存在未知权限，请检查权限是否正确");
                                ((IPermissionAllCallBack) callBack).onUnknown(unknownPermission, true);
                            }
                        }
                    }

                    @Override
                    public void onDenied(final List<String> permissions, boolean isExistNever) {
                        // For a permanent denial with the dialog enabled, the settings dialog
                        // receives the callback and does the reporting; every other denial goes
                        // straight to failCallBack.
                        if (isExistNever) {
                            if (showSettingDialog) {
                                // The dialog is built and shown on the main thread, so a call from
                                // a background thread is posted to the main looper.
                                if (PermissionCommonUtils.isOnUiThread()) {
                                    showSetting(context, permissions, disablePermission, unknownPermission, callBack);
                                } else {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showSetting(context, permissions, disablePermission, unknownPermission, callBack);
                                        }
                                    });
                                }
                            } else {
                                failCallBack(context, permissions, disablePermission, unknownPermission, isExistNever, callBack);
                            }
                        } else {
                            failCallBack(context, permissions, disablePermission, unknownPermission, isExistNever, callBack);
                        }
                    }
                });
    }

    public static void failCallBack(Context context, final List<String> permissions, final List<String> disablePermission,
                                    final List<String> unknownPermission, final boolean isExistNever, final IPermissionCallBack callBack) {
        if (context == null) {
            Log.w(TAG, "failCallBack context is null");
            return;
        }
        // The error code is always REFUSE_PERMISSION, and onUnknown is passed false here to mark
        // the failure path.
        if (callBack != null) {
            // Every callback receives onFail. Only an IPermissionCheckCallBack also receives
            // onDisable and onUnknown.
            String errorMessage = context.getResources().getString(R.string.apf_permission_error_message);
            callBack.onFail(permissions, isExistNever, PermissionErrorCode.REFUSE_PERMISSION, errorMessage);
            if (callBack instanceof IPermissionCheckCallBack) {
                if (disablePermission != null && disablePermission.size() > 0) {
                    Log.w(TAG, "当前传入的权限存在已禁用权限，请检查产品打包配置是否需要禁用该权限");
                    ((IPermissionCheckCallBack) callBack).onDisable(disablePermission);
                }
                if (callBack instanceof IPermissionAllCallBack) {
                    if (unknownPermission != null && unknownPermission.size() > 0) {
                        Log.w(TAG, "当前传入的权限存在未知权限，请检权限是否正确");
                        ((IPermissionAllCallBack) callBack).onUnknown(unknownPermission, false);
                    }
                }
            }
        }
    }

    private static void showSetting(Context context, final List<String> permissions, final List<String> disablePermission,
                                    final List<String> unknownPermission, final IPermissionCallBack callBack) {
        // Resolves a group name for the denied permissions, which the dialog receives as its
        // current permission.
        String curPermission = LocalPermissionGroupMap.getGroupNameByPermissions(context, permissions);
        PermissionSettingDialog dialog = new PermissionSettingDialog(context);
        dialog.setPermissionList(permissions)
                .setCurPermission(curPermission)
                .setDisablePermission(disablePermission)
                .setUnknownPermission(unknownPermission)
                .setIPermissionCallBack(callBack);
        dialog.show();
    }



    public static void setDebugMode(Boolean isDebugMode) {
        sDebugMode = isDebugMode;
    }

    public static boolean isContainsSpecialPermission(List<String> permissionList) {
        return NdPermissionUtils.containsSpecialPermission(permissionList);
    }

    /**
     * 判断两个list集合中的元素是否共同包含
     * @return
     */
    public static boolean isContainsPermission(List<String> permissionList1, List<String> permissionList2) {
        // Returns true as soon as one element of the first list is also in the second; a null or
        // empty list on either side gives false.
        if (permissionList1 == null || permissionList1.size() == 0) {
            return false;
        }
        if (permissionList2 == null || permissionList2.size() == 0) {
            return false;
        }
        for (String permission: permissionList1) {
            if (permissionList2.contains(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always returns a new empty list, so a caller can modify it without side effects.
     */
    public static List<String> getSpecialPermission() {
        return new ArrayList<>();
    }

    /**
     * Requires equal sizes and that each list contains every element of the other, so [a,a,b] and
     * [a,b,b] count as the same; two empty lists give false.
     */
    public static boolean isSameList(List<String> permissionList1, List<String> permissionList2) {
        if (permissionList1 == null || permissionList1.size() == 0) {
            return false;
        }
        if (permissionList2 == null || permissionList2.size() == 0) {
            return false;
        }
        if (permissionList1.size() != permissionList2.size()) {
            return false;
        }
        for (String permission: permissionList1) {
            if (!permissionList2.contains(permission)) {
                return false;
            }
        }
        for (String permission: permissionList2) {
            if (!permissionList1.contains(permission)) {
                return false;
            }
        }
        return true;
    }

}
