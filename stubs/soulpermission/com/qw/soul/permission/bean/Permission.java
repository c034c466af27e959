package com.qw.soul.permission.bean;

/** Stand-in for SoulPermission (com.qw.soul.permission): a permission and whether it is granted. */
public class Permission {
    public final String permissionName;
    public final boolean granted;

    public Permission(String permissionName, boolean granted) {
        this.permissionName = permissionName;
        this.granted = granted;
    }
}
