/*
 * Runs a nickname through a caller-supplied Func2, passing the text with the tag "name" and
 * returning its answer. Without a function, every check returns false. The map overload pulls the
 * "nick_name" entry and forwards it only when it is a String.
 */
package com.nd.uc.account.internal.helper;

import com.nd.uc.account.internal.util.CollectionsUtil;

import java.util.Map;

import rx.functions.Func2;

public class SensitiveLooker {
    private Func2<String, String, Boolean> mOnCheckSensitiveWordFunc;

    public SensitiveLooker(Func2<String, String, Boolean> onCheckSensitiveWordFunc) {
        mOnCheckSensitiveWordFunc = onCheckSensitiveWordFunc;
    }

    public boolean checkNickName(String nickName) {
        if (mOnCheckSensitiveWordFunc == null) {
            return false;
        }
        // The result is auto-unboxed, so a null Boolean from the function would throw
        // NullPointerException.
        return mOnCheckSensitiveWordFunc.call(nickName, "name");
    }

    public boolean checkNickName(final Map<String, Object> map) {
        if (CollectionsUtil.isEmpty(map)) {
            return false;
        }
        // A missing key, a null value or any non-String value such as a number yields false rather
        // than being converted.
        final Object nickName = map.get("nick_name");
        if (nickName instanceof String) {
            return checkNickName((String) nickName);
        }
        return false;
    }
}
