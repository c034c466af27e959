package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

/** Stand-in for SoulPermission (com.qw.soul.permission): the answer of a permission check. */
public interface CheckRequestPermissionListener {
    void onPermissionOk(Permission permission);

    void onPermissionDenied(Permission permission);
}
