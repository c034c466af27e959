/*
 * Maps the integer codes 1, 2 and 3 to the user, node and org cache kinds, each paired with the
 * internal entity class for that kind. Any other code resolves to UNKNOWN, whose entity class is
 * null.
 */
package com.nd.uc.account.internal.bean.enums;

import com.nd.uc.account.internal.bean.entity.NodeInternal;
import com.nd.uc.account.internal.bean.entity.OrgInternal;
import com.nd.uc.account.internal.bean.entity.UserInternal;

/**
 * @description 缓存类型
 */
public enum CacheType {

    UNKNOWN(-1, null),  // 未知
    USER(1, UserInternal.class), // 用户
    NODE(2, NodeInternal.class), // 部门
    ORG(3, OrgInternal.class);   // 组织

    private int mValue;
    private Class mClass;

    CacheType(int value, Class clz) {
        mValue = value;
        mClass = clz;
    }

    public int getValue() {
        return mValue;
    }

    public Class getEntityClass() {
        return mClass;
    }

    /**
     * Compares the input with each constant's value in turn, so 2 gives NODE while -1 or 7 gives
     * UNKNOWN.
     */
    public static CacheType getTypeByValue(int value) {
        if (value == USER.getValue()) {
            return CacheType.USER;
        } else if (value == NODE.getValue()) {
            return CacheType.NODE;
        } else if (value == ORG.getValue()) {
            return CacheType.ORG;
        } else {
            return CacheType.UNKNOWN;
        }
    }
}
