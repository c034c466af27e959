/*
 * Provides the public entry points a component calls to make sure its permissions are usable,
 * reporting success, failure or a toast. Each requestPermission overload converts its input one
 * step (String to String[] to List to PermissionParamsBuilder) until the builder overload does the
 * work. That overload asks PermissionCheckManager for each permission's state, stops early if any
 * permission is disabled or all are already granted, and otherwise starts an asynchronous request
 * whose callbacks it maps onto the two caller callbacks. When no fail callback is given, failures
 * are shown as a toast, which is posted to the main looper if the call comes from another thread.
 */
package com.nd.sdp.android.common.permission.outinterface;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nd.sdp.android.common.permission.R;
import com.nd.sdp.android.common.permission.listener.IPermissionAllCallBack;
import com.nd.sdp.android.common.permission.utils.PermissionCommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * PermissionExternalUseUtils
 * 组件对外暴露的权限申请接口
 */
public class PermissionExternalUseUtils {

    private static final String TAG = PermissionExternalUseUtils.class.getSimpleName();

    /**
     * 组件权限申请对外接口（String 形参）
     * 1.若 permission 未校验通过（授权或禁用）的权限，将开始进行申请权限逻辑。 <br/>
     * 2.若申请失败，toast 提示。 <br/>
     * @param activity
     * @param permission
     */
    public static void requestPermission (Activity activity, String permission, OnPermissionSuccessCallBack successCallBack) {
        // An empty or null permission ends the call with only a log, so neither the success nor
        // the fail callback ever fires.
        if (TextUtils.isEmpty(permission)) {
            Log.w(TAG, "请检查权限是否有值");
            return;
        }
        // Wraps the single permission in a one-element array so the array overload handles it.
        String[] strings = new String[1];
        strings[0] = permission;
        requestPermission(activity, strings, successCallBack);
    }

    /**
     * 组件权限申请对外接口（String[] 形参）
     * 1.若 permissions 集合中未校验通过（授权或禁用）的权限，将开始进行申请权限逻辑。 <br/>
     * 2.若申请失败，toast 提示。 <br/>
     * @param activity
     * @param permissions
     */
    public static void requestPermission (Activity activity, String[] permissions, OnPermissionSuccessCallBack successCallBack) {
        if (permissions == null || permissions.length == 0) {
            Log.w(TAG, "请检查权限是否有传入");
            return;
        }
        // Arrays.asList wraps the caller's array without copying it, and the builder stores that
        // list as given.
        List<String> list = Arrays.asList(permissions);
        requestPermission(activity, list, successCallBack);
    }

    /**
     * 组件权限申请对外接口（List<String> 形参）
     * 1.若 permissions 集合中未校验通过（授权或禁用）的权限，将开始进行申请权限逻辑。 <br/>
     * 2.若申请失败，toast 提示。 <br/>
     * @param activity
     * @param permissions
     */
    public static void requestPermission (Activity activity, List<String> permissions, OnPermissionSuccessCallBack successCallBack) {
        // Passing a null fail callback means failures are reported by toast rather than by
        // callback.
        requestPermission(activity, permissions, successCallBack, null);
    }

    /**
     * 组件权限申请对外接口（String 形参）
     * 1.若 permission 未校验通过（授权或禁用）的权限，将开始进行申请权限逻辑。 <br/>
     * 2.若申请失败，回调返回 onFail 。 <br/>
     * @param activity
     * @param permission
     */
    public static void requestPermission (Activity activity, String permission, OnPermissionSuccessCallBack successCallBack,
                                       OnPermissionFailCallBack onPermissionFailCallBack) {
        if (TextUtils.isEmpty(permission)) {
            Log.w(TAG, "请检查权限是否有值");
            return;
        }
        String[] strings = new String[1];
        strings[0] = permission;
        requestPermission(activity, strings, successCallBack, onPermissionFailCallBack);
    }

    /**
     * 组件权限申请对外接口（String[] 形参）
     * 1.若 permissions 集合中未校验通过（授权或禁用）的权限，将开始进行申请权限逻辑。 <br/>
     * 2.若申请失败，回调返回 onFail 。 <br/>
     * @param activity
     * @param permissions
     */
    public static void requestPermission (Activity activity, String[] permissions, OnPermissionSuccessCallBack successCallBack,
                                       OnPermissionFailCallBack onPermissionFailCallBack) {
        if (permissions == null || permissions.length == 0) {
            Log.w(TAG, "请检查权限是否有传入");
            return;
        }
        List<String> list = Arrays.asList(permissions);
        requestPermission(activity, list, successCallBack, onPermissionFailCallBack);
    }

    /**
     * 组件权限申请对外接口（List<String> 形参）
     * 1.若 permissions 集合中未校验通过（授权或禁用）的权限，将开始进行申请权限逻辑。 <br/>
     * 2.若申请失败，回调返回 onFail 。 <br/>
     * @param activity
     * @param permissions
     */
    public static void requestPermission (Activity activity, List<String> permissions, OnPermissionSuccessCallBack successCallBack,
                                       OnPermissionFailCallBack onPermissionFailCallBack) {
        // The activity doubles as the builder's context; a null list leaves the builder's
        // permissions null, which the builder overload then rejects with a log.
        PermissionParamsBuilder builder = new PermissionParamsBuilder(activity).addPermission(permissions);
        requestPermission(activity, builder, successCallBack, onPermissionFailCallBack);
    }

    /**
     * 组件权限申请对外接口（builder形参）
     * 1.若 permissions 集合中未校验通过（授权或禁用）的权限，将开始进行申请权限逻辑。 <br/>
     * 2.若申请失败，toast 提示。 <br/>
     * @param activity
     * @param permissions
     */
    public static void requestPermission (Activity activity, PermissionParamsBuilder permissions, OnPermissionSuccessCallBack successCallBack) {
        requestPermission(activity, permissions, successCallBack, null);
    }



    /**
     * 组件权限申请对外接口（builder形参）
     * 1.若 permissions 集合中未校验通过（授权或禁用）的权限，将开始进行申请权限逻辑。 <br/>
     * 2.若申请失败，回调返回 onFail 。 <br/>
     * @param activity
     * @param builder
     */
    public static void requestPermission (Activity activity, PermissionParamsBuilder builder, OnPermissionSuccessCallBack successCallBack,
                                          final OnPermissionFailCallBack failCallBack) {
        if (activity == null) {
            Log.w(TAG, "requestPermission activity is null");
            return;
        }
        if (builder == null) {
            Log.w(TAG, "requestPermission builder is null");
            return;
        }

        List<String> permissions = builder.getPermissions();
        if (permissions == null || permissions.size() == 0) {
            Log.w(TAG, "请检查权限是否有传入");
            return;
        }
        // allGranted starts true and is cleared by any permission that is neither DISABLE nor
        // GRANTED; disabled permissions are only collected and do not affect it.
        boolean allGranted = true;
        List<String> disablePermission = new ArrayList<>();
        boolean isExistsDisable = false;
        for (String permission : permissions) {
            PermissionState state = PermissionCheckManager.getInstance().queryPermissionState(activity, permission);
            if (state == PermissionState.DISABLE) {
                Log.i(TAG, "权限 " + permission + " 已被产品禁用，请检查");
                isExistsDisable = true;
                disablePermission.add(permission);
                continue;
            }
            if (state != PermissionState.GRANTED) {
                Log.i(TAG, "权限 " + permission + " 未授权，具体状态为" + state.name());
                allGranted = false;
            }
        }

        //如果存在已被禁用的权限直接返回
        if (isExistsDisable) {
            if (failCallBack != null) {
                failCallBack.onFail(disablePermission, PermissionState.DISABLE);
            } else {
                disableToast(activity);
            }
            Log.w(TAG, "存在被产品禁用的权限，请检查");
            return;
        }

        //如果权限都已授权，则不再进行申请逻辑，直接回调通过
        if (allGranted) {
            if (successCallBack != null) {
                successCallBack.onSuccess();
            }
            Log.w(TAG, "权限均为已授权状态，直接返回");
            return;
        }

        PermissionCheckManager.getInstance().requestNdPermissionCheck(activity, builder, new IPermissionAllCallBack() {
            @Override
            public void onSuccess(List<String> permissionList, boolean allApply) {
                Log.i(TAG, "onSuccess allApply:" + allApply);
                // Success is reported only when allApply is true; a partial grant reaches neither
                // the success nor the fail callback from this method.
                if (allApply) {
                    if (successCallBack != null) {
                        successCallBack.onSuccess();
                    }
                }
            }

            @Override
            public void onCancel(boolean hasSetting) {
                Log.w(TAG, "您点击了取消按钮,是否是设置按钮：" + hasSetting);
                // A cancel with hasSetting true is silent; otherwise the whole requested list from
                // the builder is reported as DENIED, not just the permissions the user refused.
                if (!hasSetting) {
                    if (failCallBack != null) {
                        failCallBack.onFail(permissions, PermissionState.DENIED);
                    } else {
                        deniedToast(activity);
                    }
                }
            }

            @Override
            public void onFail(List<String> permissions, boolean isExistNever, PermissionErrorCode errorCode, String errorMessage) {
                Log.i(TAG, "onFail isExistNever:" + isExistNever + ",errorMessage:" + errorMessage);
                if (failCallBack != null) {
                    failCallBack.onFail(permissions, PermissionState.DENIED);
                } else {
                    deniedToast(activity);
                }
            }

            // Only logged, because disabled permissions already ended the call above before any
            // request was made.
            @Override
            public void onDisable(List<String> disablePermission) {
                Log.w(TAG, "onUnknown 存在禁用权限 ");
            }

            @Override
            public void onUnknown(List<String> unKnownPermission, boolean isSuccess) {
                Log.w(TAG, "onUnknown 存在未知权限,是否依赖成功返回：" + isSuccess);
                // Unknown permissions are reported only when isSuccess is true; in
                // PermissionInnerUtils.failCallBack the false flag comes right after an onFail
                // call, which has already reached failCallBack through onFail.
                if (isSuccess) {
                    if (failCallBack != null) {
                        failCallBack.onFail(unKnownPermission, PermissionState.UNKNOWN);
                    } else {
                        deniedToast(activity);
                    }
                }
            }
        });
    }

    /**
     * 禁用时，Toast提示权限信息
     */
    public static void disableToast (Context context) {
        // Uses the application context whenever one exists and otherwise keeps the given context.
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        String msg = context.getResources().getString(R.string.apf_permission_error_disable);
        permissionToast(context, msg);

    }

    /**
     * 拒绝时，Toast提示权限信息
     */
    public static void deniedToast (Context context) {
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        String msg = context.getResources().getString(R.string.apf_permission_error);
        permissionToast(context, msg);
    }


    public static void permissionToast (final Context context, final String msg) {
        if (context == null) {
            Log.w(TAG, "permissionToast context is null");
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            Log.w(TAG, "permissionToast msg is null");
            return;
        }
        // The toast is shown directly on the UI thread; from any other thread it is posted to the
        // main looper, which is why context and msg are final.
        if (PermissionCommonUtils.isOnUiThread()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }



}
