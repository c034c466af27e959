/*
 * Reports a login to the app framework's analytics by firing an "appfactory_data_analytics_event"
 * that carries a map describing the login. sendLoginEvent returns early on null arguments.
 * Otherwise it picks the event parameter and the login info according to whether UCManager reports
 * a third-party login, and then triggers the event with the caller's context.
 */
package com.nd.sdp.uc.util;

import android.content.Context;
import android.util.Log;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import java.util.HashMap;
import java.util.Map;

public final class LoginEventAnalyzer {

    /**
     * AppFactory 版本的登陆事件
     *
     * @param context 上下文
     * @param mCurrentUser 当前用户
     */
    public static void sendLoginEvent(Context context, CurrentUser mCurrentUser) {

        Log.d("EventAnalyzeUtil", "sendLoginEvent() called with: context = [" + context + "]," +
                " mCurrentUser = [" + mCurrentUser + "]");
        // 需要参数判空
        if (context == null || mCurrentUser == null) {
            // The new Throwable is passed only so that the warning carries a stack trace showing
            // which caller passed null; nothing is thrown.
            Log.w("EventAnalyzeUtil", "sendLoginEvent() called with: context = [" + context + "]," +
                    " mCurrentUser = [" + mCurrentUser + "]", new Throwable());
            return;
        }

        // Raw MapScriptable that carries the operate name, the operate parameter and the parameter
        // map handed to triggerEvent.
        MapScriptable mapScriptable = new MapScriptable<>();

        // 必须是该参数
        mapScriptable.put("operate_name", "onEventValue");

        // 登陆的参数
        String operateParam;
        // 第三方登陆需要获取第三方平台类型
        String thirdLoginPlatformType = "";
        // 参数MAP
        Map<String, String> operateParamMap = new HashMap<>();
        // 留空即可
        operateParamMap.put("province", "");
        // 留空即可
        operateParamMap.put("city", "");

        if (UCManager.getInstance().isloginThirdPlatform()) {
            operateParam = "uc_third_party_login";
            thirdLoginPlatformType = mCurrentUser.getThirdLoginParam().getPlatformType();
            // 第三方: 登陆平台
            operateParamMap.put("LoginInfo", thirdLoginPlatformType);
        } else { // 账号密码登陆
            operateParam = "uc_login";
            // 账号登录，此值为固定字符串
            operateParamMap.put("LoginInfo", "accountLogin");
        }

        // Prints "" for account logins, because thirdLoginPlatformType is set only on the
        // third-party branch.
        Log.d("EventAnalyzeUtil", "login thirdLoginPlatformType=[" + thirdLoginPlatformType + "]");
        // 常量
        mapScriptable.put("operate_param", operateParam);
        // 参数MAP
        mapScriptable.put("operate_param_map", operateParamMap);
        // 发送登陆事件
        AppFactory.instance().triggerEvent(context, "appfactory_data_analytics_event", mapScriptable);
    }

}
