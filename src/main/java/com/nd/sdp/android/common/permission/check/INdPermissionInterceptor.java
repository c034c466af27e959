package com.nd.sdp.android.common.permission.check;

import android.app.Activity;

import java.util.List;

/*
* 自定义申请权限界面
* */

public interface INdPermissionInterceptor {
    /*
    * 开始申请权限
    * */

    void requestPermissions(Activity context, OnPermissionCallback callback, List<String> permissions);


    /*
    * 权限被授权成功
    * */
    void grantedPermissions(Activity activity, OnPermissionCallback callback, List<String> granted, boolean isAll);



    /*
    * 权限被拒绝
    */
    void deniedPermissions(Activity activity, OnPermissionCallback callback, List<String> deniedList, boolean isAlwaysDenied);



}
