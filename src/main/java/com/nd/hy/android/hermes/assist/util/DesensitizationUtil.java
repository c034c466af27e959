/*
 * Masks personal text for display: a name keeps only its first and last characters, and a mobile
 * number that passes the phone check gets its middle four digits starred.
 */
package com.nd.hy.android.hermes.assist.util;

import com.mars.smartbaseutils.utils.StringUtils;

public class DesensitizationUtil {

    public static String nameDesensitization(String source) {
        if (source == null || source.isEmpty()) {
            return "";
        }
        char[] chars = source.toCharArray();
        int lenth = chars.length;
        String targetStr = null;
        if (lenth == 1) {//一个字符就是自己
            targetStr = source;
        }
        if (lenth == 2) {
            targetStr = source.substring(0, 1) + "*";
        }
        // Any middle length collapses to a single star, so a four-character name becomes first +
        // "*" + last. Lengths count UTF-16 chars.
        if (lenth > 2) {
            targetStr = source.substring(0, 1) + "*" + source.substring(lenth - 1);
        }
        return targetStr;
    }



    /**
     * 手机号脱敏
     *
     * @param mobile 原始信息
     * @return mobile 加密后手机号
     */
    public static String mobileEncrypt(String mobile) {
        if (!StringUtils.isEmpty(mobile) && CommonUtils.isMobilePhone(mobile)) {
            // For example, 13812345678 becomes 138****5678. Input that fails either check is
            // returned unchanged.
            return mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return mobile;
    }
}
