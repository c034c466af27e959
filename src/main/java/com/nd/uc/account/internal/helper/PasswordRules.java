/*
 * Static password checks built on ASCII character classes. charType sorts each char into digit,
 * upper case, lower case, other printable, or space/control/non-ASCII. isRepeat and
 * containCharTypes use those classes; isSuccessive compares substrings directly. The private
 * constructor blocks instantiation, and no state is kept between calls.
 */
package com.nd.uc.account.internal.helper;

import android.text.TextUtils;

public class PasswordRules {
    private PasswordRules() {}

    // 字符类型：1数字，2大写字母，3小写字母，4其他可见ASCII字符，5不可见或非ASCII字符
    private static int charType(char c) {
        // 33..126 is printable ASCII without space, so space, control chars and anything above 126
        // give 5; 48-57 are '0'-'9', 65-90 'A'-'Z', 97-122 'a'-'z', and the remaining printable
        // chars fall through to 4.
        if (c < 33 || c > 126) {
            return 0x5;
        } else if (c >= 48 && c <= 57) {
            return 0x1;
        } else if (c >= 65 && c <= 90) {
            return 0x2;
        } else if (c >= 97 && c <= 122) {
            return 0x3;
        }
        return 0x4;
    }

    // 是否有三个连续相同、递增或递减的字符
    public static boolean isRepeat(String password) {
        // A null password throws NullPointerException here; fewer than 3 chars can never form a
        // run.
        int len = password.length();
        if (len < 3) {
            return false;
        }
        char ch1,ch2;
        int ct1,ct2;
        // Each counter holds the current run length including the pair's first char, so reaching 3
        // means three chars in a row.
        int sameCount = 1,ascCount = 1,descCount = 1;
        for (int i = 0;i < len-1;i++){
            ch1 = password.charAt(i);
            ch2 = password.charAt(i+1);
            ct1 = charType(ch1);
            ct2 = charType(ch2);
            // A symbol or non-ASCII char breaks every run, e.g. "a!aa" returns false despite three
            // a's.
            if (ct1 >= 0x4 || ct2 >= 0x4){//非顺序字符，不做判断
                sameCount = ascCount = descCount = 1;
                continue;
            }
            //是否连续重复字符
            if (ch1 == ch2){
                sameCount++;
                if (sameCount == 3){
                    return true;
                }
                // A repeated pair ends any ascending or descending run, so "abbc" is not a run.
                ascCount = descCount = 1;
                continue;
            } else {
                sameCount = 1;
            }
            // Only steps within one class can continue a run; a pair such as "9A" or "zA" resets
            // all counters.
            if (ct1 != ct2){//过滤不同字符类型
                sameCount = ascCount = descCount = 1;
                continue;
            }

            //判断递增
            if ((ch2 - ch1) == 0x1){
                // "123": 1→2 makes ascCount 2, and 2→3 makes 3 and returns true. A non-ascending
                // step resets ascCount to 1 before the descending test.
                ascCount++;
                if (ascCount == 3){
                    return true;
                }
                descCount = 1;
                continue;
            } else {
                ascCount = 1;
            }
            //判断递减
            if ((ch2 - ch1) == -0x1){
                // A change of direction restarts counting: "121" gives asc 2 then desc 2 and
                // returns false, while "210" reaches desc 3 and returns true.
                descCount++;
                if (descCount == 3){
                    return true;
                }
                continue;
            } else {
                descCount = 1;
            }
        }
        return false;
    }

    // 是否由同一子串（长度不小于3）重复组成
    public static boolean isSuccessive(String password) {
        // Fewer than 6 chars cannot hold two copies of a chunk of 3 or more; null throws
        // NullPointerException.
        int pl = password.length();
        if (pl < 6){
            return false;
        }
        //折半
        int mid = pl >> 1;
        String sub;
        for (int i = 3;i <= mid;i++){
            //能否根据子串长度分隔
            if (pl % i == 0){
                int count = pl / i;
                //被分割的子串
                sub = password.substring(0,i);
                boolean allEquals = true;
                for (int j = 0;j < count;j++){
                    // "abcabc" with i=3 matches both slices and returns true. "ababab" fails
                    // because "aba" differs from "bab", and chunks of 2 are never tried.
                    if (!TextUtils.equals(sub, password.substring(j*i,(j+1)*i))) {
                        allEquals = false;
                        break;
                    }
                }
                if (allEquals){
                    return true;
                }
            }
        }
        return false;
    }

    // 包含的字符类型数是否不少于leastNumber
    public static boolean containCharTypes(String password, int leastNumber) {
        // A null or empty password returns false before any counting.
        if (TextUtils.isEmpty(password)){
            return false;
        }
        boolean has0x1 = false,has0x2 = false,has0x3 = false,has0x4 = false;
        char ch;
        int ct;
        int len = password.length();
        int typeNum = 0;
        for (int i = 0;i < len;i++){
            ch = password.charAt(i);
            ct = charType(ch);//获取字符类型
            // A single space or non-ASCII char therefore fails the whole password, whatever else
            // it contains.
            if (ct == 0x5){//如果是不可见或非ASCII字符，直接退出
                return false;
            }
            // Each flag lets a class be counted only once, so typeNum ends between 1 and 4; e.g.
            // "aB3!" gives 4 and "aaa1" gives 2.
            if (!has0x1 && ct == 0x1){
                has0x1 = true;
                typeNum++;
            } else if (!has0x2 && ct == 0x2){
                has0x2 = true;
                typeNum++;
            } else if (!has0x3 && ct == 0x3){
                has0x3 = true;
                typeNum++;
            } else if (!has0x4 && ct == 0x4){
                has0x4 = true;
                typeNum++;
            }
        }
        // A leastNumber of 0 or less passes any non-empty printable ASCII password, and above 4
        // nothing passes.
        if (typeNum >= leastNumber){
            return true;
        }
        return false;
    }
}
