/*
 * Callback contract reporting granted and denied permission lists to a requester.
 */
package com.nd.sdp.android.common.permission.check;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> granted, boolean all);

    void onDenied(List<String> denied, boolean never);
}
