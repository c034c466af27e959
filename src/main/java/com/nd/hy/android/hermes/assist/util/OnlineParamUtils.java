/*
 * Keeps a server-supplied list of named switches in an ObjectCache and answers lookups by name.
 * init must run first, because it opens the cache and stores the key that saveParams writes under
 * and every read uses. getParamValueWithParamName does the lookup. The isEnable overloads turn its
 * result into a boolean and treat only the exact text "on" as enabled.
 */
package com.nd.hy.android.hermes.assist.util;

import android.text.TextUtils;
import android.util.Log;

import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.model.OnlineParam;
import com.nd.hy.android.hermes.assist.model.OnlineParamItems;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.List;

public class OnlineParamUtils {
    static ObjectCache<String, OnlineParamItems> sp;
    /**
     * The same string names the cache and is its only entry key.
     */
    static String sKey;

    public static void init(String key){
        sp = new ObjectCache<String, OnlineParamItems>(AppContextHolder.getContext(),key,OnlineParamItems.class);
        sKey = key;
    }

    public static void saveParams(OnlineParamItems onlineParamItems) {
        // Replaces the whole stored list. It needs init first, since sp is null until then.
        sp.put(sKey, onlineParamItems);
    }


    /**
     * Returns "" when init has not run. It returns null when nothing is stored, the list is empty
     * or no item matches. Otherwise it returns the value of the first item whose name matches.
     */
    public static String getParamValueWithParamName(String paramName) {
        if(sp!=null&&sKey!=null){
            OnlineParamItems onlineParamItems = sp.get(sKey);
            if (onlineParamItems == null) {
                return null;
            }
            List<OnlineParam> items = onlineParamItems.getItems();
            if (items == null || items.size() == 0) {
                return null;
            }

            String paramValue = null;

            for (OnlineParam item : items) {
                // Only the first item with that name counts; later duplicates are ignored.
                if (item.getParamName().equals(paramName)) {
                    paramValue = item.getParamValue();
                    break;
                }
            }
            return paramValue;

        }
        Log.d(OnlineParamUtils.class.getSimpleName(),"OnlineParamUtils not init..");
        return "";
    }

    public static boolean isEnable(String paramName) {

        // An empty or null name throws instead of returning false.
        if (StringUtils.isEmpty(paramName)) {
            throw new RuntimeException("paramName is empty");
        }
        String paramValue = getParamValueWithParamName(paramName);
        // Only the two clock-in keys are looked up here. Any other name, including the other
        // OnlineParamKey entries, returns false.
        if (OnlineParamKey.ONLINE_PARAM_CLOCK_IN_HOME.equals(paramName)) {
            if ("on".equals(paramValue)) {
                return true;
            }
            return false;
        } else if (OnlineParamKey.ONLINE_PARAM_CLOCK_IN_MY.equals(paramName)) {
            if ("on".equals(paramValue)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 获取开关状态，无值或未获取到在线值，则返回defaultValue
     * @param paramName 开关名称
     * @param defaultValue 默认值
     */
    public static boolean isEnable(String paramName, boolean defaultValue) {
        String paramValue = getParamValueWithParamName(paramName);
        // Both null and "" fall back to defaultValue, so an uninitialised cache or a missing
        // switch gives the default. Any other present value, such as "off", gives false.
        if(!TextUtils.isEmpty(paramValue)){
            return "on".equals(paramValue) ? true : false;
        }
        return defaultValue;
    }

    /**
     * The server's parameter names, matched exactly with equals.
     */
    public interface OnlineParamKey {


        /**
         * 在首页打卡
         */
        String ONLINE_PARAM_CLOCK_IN_HOME = "online_param_clock_in_home";
        /**
         * 在个人中心打卡
         */
        String ONLINE_PARAM_CLOCK_IN_MY = "online_param_clock_in_my";
        /**
         * 邀请新人是否开启
         */
        String ONLINE_PARAM_INVITE_NEWCOMER = "online_param_invite_newcomer";
        /**
         * 邀请好友助力是否开启
         */
        String ONLINE_PARAM_INVITE_FRIENDS_BOOST = "online_param_invite_friends_boost";
        /**
         * 笔记是否可见
         */
        String ONLINE_PARAM_NOTE_VISIBLE = "note_visible";

        /**
         * 在线配置 当前隐私政策版本号
         */
        String ONLINE_PARAM_PRIVACY_POLICY_V = "privacy_policy_v";

        /**
         * 我的评论功能 控制我的，评论入口显示
         */
        String ONLINE_PARAM_EVALUATES_VISIBLE = "evaluates_visible";

        /**
         * 邀请方案
         */
        String ONLINE_PARAM_DISCOUNT_SHARE_CONFIG = "discount_share_config";
    }
}
