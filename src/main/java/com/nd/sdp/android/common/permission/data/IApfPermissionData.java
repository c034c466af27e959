/*
 * Read-only view of one permission group: its name, description, enabled and unknown flags, and
 * member permissions.
 */
package com.nd.sdp.android.common.permission.data;

import java.util.List;

/**
 * 预授权框中的一个权限组
 */
public interface IApfPermissionData {
    String getPermission();

    String getPermissionName();

    String getPermissionDesc();

    boolean isEnable();

    boolean isUnkonwn();

    List<String> getPermissionList();
}
