/*
 * Reports whether the NdUc authentication manager has an organization user, and gives the current
 * user's id as a string only when it does.
 */
package com.nd.hy.android.http.log.util;

import com.nd.uc.account.NdUc;

/**
 * 用户会话辅助类
 *
 */
public class UserSession {

    /**
     * 获取当前用户id
     *
     * @return 用户id，无组织用户时为空串
     */
    public static String getCurrentUserIdString() {
        String userId = "";
        if (isOrgUserPresent()) {
            userId = String.valueOf(
                    NdUc.getIAuthenticationManager().getCurrentUser().getCurrentUserId()
            );
        }

        return userId;
    }

    /**
     * 判断是否存在组织用户，取值时出现空指针视为不存在
     */
    public static boolean isOrgUserPresent() {
        // A NullPointerException anywhere in the lookup chain counts as no user, so this returns
        // false rather than throwing.
        try {
            return NdUc.getIAuthenticationManager().getOrgUser() != null;
        } catch (NullPointerException e) {
            return false;
        }
    }
}
