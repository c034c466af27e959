/*
 * Maps server error codes to localized string resources, falling back to a caller-given default.
 * getErrorStringResId takes the code from a ResourceException and passes it to
 * getStringResourceId, which builds a resource name and looks it up in the app package.
 */
package com.nd.sdp.uc.util;

import android.text.TextUtils;

import com.nd.sdp.uc.R;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.util.AppContextUtils;

/**
 * 资源辅助类
 */

public class ResourceUtils {

    /**
     * 获取字符串资源ID
     *
     * @param resName    资源名称
     * @param defaultRes 当找不到资源时采用的字符串ID
     * @return 字符串资源ID
     */
    public static int getStringResourceId(String resName, int defaultRes) {
        int ret = 0;
        if (!TextUtils.isEmpty(resName)) {
            // Lowercases the code and turns "uc/" into "uc_component_", so "UC/ACCOUNT_LOCKED"
            // looks up uc_component_account_locked; getIdentifier yields 0 when no such string
            // exists, and then defaultRes is returned.
            ret = AppContextUtils.getContext().getResources().getIdentifier(resName.toLowerCase().replace("uc/", "uc_component_"), "string", AppContextUtils.getContext().getPackageName());
        }
        return ret != 0 ? ret : defaultRes;
    }

    /**
     * 根据资源异常获取错误字符串ID
     *
     * @param resourceException 资源异常
     * @param defaultRes        当找不到资源时采用的字符串ID
     * @return 字符串资源ID
     */
    public static int getErrorStringResId(ResourceException resourceException, int defaultRes) {
        int ret = defaultRes;
        if (resourceException != null) {
            if (resourceException.getExtraErrorInfo() != null) {
                ret = getStringResourceId(resourceException.getExtraErrorInfo().getCode(), defaultRes);
            } else {
                ret = R.string.uc_component_network_unavailable;
            }
        }
        return ret;
    }
}
