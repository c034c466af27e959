/*
 * Grades a password into three numeric levels and checks a new password against a configured
 * minimum, returning a string resource ID for the first problem found, or 0 when it passes.
 * getPasswordStrength requires at least 8 characters and counts which of three classes appear:
 * digit, letter and listed symbol. Each class is tested by a whole-string regex match.
 * checkPasswordError applies either that strength rule or a looser low-level rule of 6 characters
 * plus a small blocklist, and checkPasswordWithConfig feeds it the level read from the login page
 * configuration.
 */
package com.nd.sdp.uc.util;

import android.text.TextUtils;

import com.nd.sdp.uc.R;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;

import java.util.regex.Pattern;

public final class PasswordUtils {
    // 低级密码: 小于8位, 或只包含一类字符
    // 中级密码: 大于等于8位, 且包含数字、字母、特殊符号中的两类
    // 高级密码: 大于等于8位, 且包含数字+字母+特殊符号三类
    public static int passwordLevelLow = 0;
    /**
     * Levels are compared numerically, so checkPasswordError relies on low < middle < strong.
     */
    public static int passwordLevelMiddle = 1;
    public static int passwordLevelStrong = 2;
    /**
     * Exact-match blocklist used only by the low-level rule; a longer password that merely
     * contains one of these entries is not caught.
     */
    private static final String weakPasswords[] = {"123456", "654321", "111111", "aaaaaa"};

    /**
     * 获得密码强度
     *
     * @param password
     * @return
     */
    public static int getPasswordStrength(String password) {
        // Classes are counted only for passwords of 8 or more characters: "abcdefgh" has one class
        // and stays low, "abcd1234" has two and is middle, and "abc1234!" has three and is strong.
        int ret = passwordLevelLow;
        if (!TextUtils.isEmpty(password) && password.length() >= 8) {
            int level = 0;
            if (containsDigit(password)) { //数字
                level++;
            }

            if (containsLetter(password)) { //字母
                level++;
            }

            if (containsSymbol(password)) { //特殊符号
                level++;
            }

            if (level == 2) {
                ret = passwordLevelMiddle;
            } else if (level == 3) {
                ret = passwordLevelStrong;
            }
        }

        return ret;
    }

    /**
     * 修改密码校验
     *
     * @param password 新密码
     * @param config   密码强度配置
     * @return 错误提示, 0表示验证通过
     */
    public static int checkPasswordError(String password, int config) {
        int ret = 0;
        if (TextUtils.isEmpty(password)) {
            ret = R.string.uc_component_input_password;
        } else {
            // Any config at middle or above uses the 8-character and strength rule; for example,
            // config 2 with "abcd1234" gives strength 1 and returns too_low. Configs above middle
            // get the strong-level too-short message.
            if (config >= passwordLevelMiddle) {
                if (password.length() < 8) { // 小于8位
                    ret = config == passwordLevelMiddle ? R.string.uc_component_password_too_short_middle : R.string.uc_component_password_too_short_strong;
                } else {
                    if (getPasswordStrength(password) < config) { // 密码强度太低
                        ret = R.string.uc_component_password_too_low;
                    }
                }
            } else {
                // 低级密码规则+错误提示
                if (password.length() < 6) {
                    ret = R.string.uc_component_password_too_short_low;
                } else if (isCommonPassword(password)) {
                    ret = R.string.uc_component_password_too_simple;
                }
            }
        }

        return ret;
    }

    /**
     * 修改密码校验
     *
     * @param password 新密码
     * @return 错误提示, 0表示验证通过
     */
    public static int checkPasswordWithConfig(String password) {
        return checkPasswordError(password, getPasswordLevelConfig());
    }

    // 是否是弱口令
    public static boolean isCommonPassword(String password) {
        boolean ret = false;
        for (String weakPassword : weakPasswords) {
            if (TextUtils.equals(password, weakPassword)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * 获取密码配置
     *
     * @return
     */
    public static int getPasswordLevelConfig() {
        int ret = passwordLevelLow;
        // A missing page config and a missing password_level property both fall back to the low
        // level.
        IConfigBean configBean = AppFactory.instance().getConfigManager().getPageConfigBean("cmp://com.nd.sdp.uc_component/login");
        if (configBean != null) {
            ret = configBean.getPropertyInt("password_level", passwordLevelLow);
        }

        return ret;
    }

    private static boolean containsDigit(String password) {
        return matchesRegex(password, ".*\\d+.*");
    }

    private static boolean containsLetter(String password) {
        return matchesRegex(password, ".*[a-zA-Z]+.*");
    }

    private static boolean containsSymbol(String password) {
        return matchesRegex(password, ".*[\\-\\/\\:\\;\\(\\)\\¥\\￥\\@\\“\\”\\。\\、\\,\\?\\!\\.\\[\\]\\{\\}\\%\\^\\*\\+\\\\\\~\\#\\$\\&\\=\\_\\—\\|]+.*");
    }

    /**
     * matches() must cover the whole string, which is why each pattern wraps its character class
     * in .* on both sides. The pattern is compiled again on every call.
     */
    private static boolean matchesRegex(String password, String regex) {
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(password).matches();
    }
}
