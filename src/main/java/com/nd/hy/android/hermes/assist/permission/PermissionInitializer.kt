/*
 * Reads pre_permission_config.json from assets and hands its text, with the app context, to the
 * permission check manager's init.
 */
package com.nd.hy.android.hermes.assist.permission

import com.nd.hy.android.hermes.assist.util.CommonUtils
import com.nd.sdp.android.common.permission.outinterface.PermissionCheckManager
import com.nd.smartcan.frame.util.AppContextUtils

class PermissionInitializer {

    companion object {
        /**
         * JvmStatic lets Java call PermissionInitializer.initialize() without going through
         * Companion.
         */
        @JvmStatic
        fun initialize() {
            val jsonFromAssets = CommonUtils.getJsonFromAssets(AppContextUtils.getContext(), "pre_permission_config.json")
            PermissionCheckManager.getInstance().init(AppContextUtils.getContext(), jsonFromAssets)
        }

    }
}
