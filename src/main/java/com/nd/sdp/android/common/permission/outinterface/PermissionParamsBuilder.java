/*
 * Holds the permission names and options for one request and is filled by chained calls, each
 * returning this. PermissionExternalUseUtils reads getPermissions; the defaults are
 * unknown-permission tip on, debug mode off and settings dialog on.
 */
package com.nd.sdp.android.common.permission.outinterface;

import android.content.Context;

import com.nd.sdp.android.common.permission.check.NdPermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类是要传入权限申请的参数
 */
public class PermissionParamsBuilder {

    private static final String TAG = PermissionParamsBuilder.class.getSimpleName();

    /**
     * Stays null until the first addPermission call, so getPermissions returns null for a builder
     * with nothing added.
     */
    private List<String> mPermissions;

    private boolean unkonwnPermissionNeedTip = true;

    private boolean isDebugMode = false;

    private boolean isShowSettingDialog = true;

    private Context context;

    public PermissionParamsBuilder(Context context) {
        this.context = context;
    }

    public PermissionParamsBuilder addPermission(String[] permissionList) {
        List<String> permissions = NdPermissionUtils.asArrayList(permissionList);
        return addPermission(permissions);
    }

    /**
     * The first list is kept as the same object rather than copied, and later additions are
     * appended into it, which changes the caller's list too.
     */
    public PermissionParamsBuilder addPermission(List<String> permissions) {
        if (mPermissions == null) {
            mPermissions = permissions;
        } else {
            mPermissions.addAll(permissions);
        }
        return this;
    }

    /**
     * Creates the list lazily on first use; duplicates are not filtered, so adding "A" twice
     * stores it twice.
     */
    public PermissionParamsBuilder addPermission(String permission) {
        if (mPermissions == null) {
            mPermissions = new ArrayList<>(1);
        }
        mPermissions.add(permission);
        return this;
    }

    public boolean isUnkonwnPermissionNeedTip() {
        return unkonwnPermissionNeedTip;
    }


    public PermissionParamsBuilder setUnkonwnPermissionNeedTip(boolean unkonwnPermissionNeedTip) {
        this.unkonwnPermissionNeedTip = unkonwnPermissionNeedTip;
        return this;
    }

    public boolean isShowSettingDialog() {
        return isShowSettingDialog;
    }

    public PermissionParamsBuilder setShowSettingDialog(boolean showSettingDialog) {
        isShowSettingDialog = showSettingDialog;
        return this;
    }

    public PermissionParamsBuilder setDebugMode(boolean debugMode) {
        isDebugMode = debugMode;
        return this;
    }

    public boolean isDebugMode() {
        return isDebugMode;
    }

    public List<String> getPermissions() {
        return mPermissions;
    }




}
