/*
 * Mutable implementation of the permission-group data. Each setter returns this, so a group can be
 * built in one chained expression.
 */
package com.nd.sdp.android.common.permission.data;

import java.util.List;

public class DefaultApfPermissionData implements IApfPermissionData {
    private String permission;
    private String permissionName;
    private String permissionDesc;
    /**
     * Groups are enabled unless set otherwise.
     */
    private boolean enable = true;
    private boolean unkonwn;
    /**
     * Holds the list by reference, so later changes to the passed list show through
     * getPermissionList.
     */
    private List<String> permissionList;

    @Override
    public String getPermission() {
        return permission;
    }

    public DefaultApfPermissionData setPermission(String permission) {
        this.permission = permission;
        return this;
    }

    @Override
    public String getPermissionName() {
        return permissionName;
    }

    public DefaultApfPermissionData setPermissionName(String permissionName) {
        this.permissionName = permissionName;
        return this;
    }

    @Override
    public String getPermissionDesc() {
        return permissionDesc;
    }

    public DefaultApfPermissionData setPermissionDesc(String permissionDesc) {
        this.permissionDesc = permissionDesc;
        return this;
    }

    @Override
    public boolean isEnable() {
        return enable;
    }

    public DefaultApfPermissionData setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    @Override
    public boolean isUnkonwn() {
        return unkonwn;
    }

    /**
     * Sets the unkonwn flag that isUnkonwn reads.
     */
    public DefaultApfPermissionData setUnkonw(boolean unkonwn) {
        this.unkonwn = unkonwn;
        return this;
    }

    @Override
    public List<String> getPermissionList() {
        return permissionList;
    }

    public DefaultApfPermissionData setPermissionList(List<String> permissionList) {
        this.permissionList = permissionList;
        return this;
    }
}
