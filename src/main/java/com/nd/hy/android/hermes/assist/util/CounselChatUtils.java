/*
 * Routes users to customer-service chat and wraps the chat SDK calls around it. toCounselChat
 * opens a WeChat customer-service session through the WeChat open SDK. The two toXNCounselChat
 * overloads both go through checkRecordAudioPermission, which fills a request from AssistSession
 * state and passes it, with the id from getSettingId, to f.b().a. The class keeps no state of its
 * own; every value comes from AssistSession, online parameters, AssistConfig or the arguments.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import cn.xiaoneng.user.c;
import cn.xiaoneng.user.k;
import cn.xiaoneng.uiapi.f;

import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.uc.account.internal.util.Logger;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 咨询聊天相关工具
 * @class CounselChatUtils
 */

public class CounselChatUtils {

    /**
     * Online-parameter name read by isToAICounselChat; its value turns the AI chat jump off, on
     * for everyone, or on only for the user types it lists.
     */
    private static final String PARAM_KEY = "ai_counsel";


    /**
     * Prefers the online parameter setting_id and falls back to the session default when that is
     * null or empty, so a blank remote value never reaches the chat call.
     */
    private static String getSettingId() {
        String settingId = OnlineParamUtils.getParamValueWithParamName("setting_id");
        if (TextUtils.isEmpty(settingId)) {
            settingId = AssistSession.getInstance().getDefaultSettingId();
        }
        return settingId;
    }

    /**
     * 跳转到微信企业客服
     * @param context context
     */
    public static void toCounselChat(Context context) {
        // The API is bound to the session's WeChat app id. The installed WeChat must report a
        // supported API level at or above the threshold before the customer-service request is
        // built; otherwise only a toast is shown.
        IWXAPI api = WXAPIFactory.createWXAPI(context, AssistSession.getInstance().getWxAppId());
        boolean isSupportOpenCustomService = api.getWXAppSupportAPI() >= 0x2800073A;

        if (isSupportOpenCustomService) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID"; // 企业ID

            // 获取客服地址链接
            String url = AssistSession.getInstance().getCounselUrl();
            // URLUtil.isNetworkUrl accepts only http or https links, so a null, empty or
            // other-scheme session URL falls back to the built-in default link.
            if (URLUtil.isNetworkUrl(url)) {
                req.url = url;
            } else {
                // 默认客服链接
                req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
            }
            Logger.i("CounselChatUtils", "toCounselChat:" + req.url);

            api.sendReq(req);
        } else {
            Toast.makeText(context, R.string.open_wx_not_support, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 是否跳转AI 客服
     * @return boolean
     */
    private static boolean isToAICounselChat() {
        String paramValue = OnlineParamUtils.getParamValueWithParamName(PARAM_KEY);
        String chatUserId = AssistSession.getInstance().getChatUserId();

        // An empty value or "off" disables the jump before the user id is even looked at, and a
        // session without a chat user id never jumps either.
        if (TextUtils.isEmpty(paramValue) || paramValue.equals("off")) {
            return false;
        }

        // 接待用户ID为空时，不跳转至AI客服
        if (TextUtils.isEmpty(chatUserId)) {
            return false;
        }

        // 值为off，关闭跳转插件客服；为on，则所有用户跳转插件客服；用-连接时，则以该用户类型跳转插件客服
        if (paramValue.contains("-")) {
            String[] arr = paramValue.split("-");
            int userType = AssistSession.getInstance().getUserType();
            for (String s : arr) {
                if (s.equals(String.valueOf(userType))) {
                    return true;
                }
            }
        } else {
            return paramValue.equals("on");
        }
        return false;
    }

    /**
     * 跳转至插件客服
     * @param context 上下文
     * @param courseId 课程ID，为0时取当前课程
     */
    private static void checkRecordAudioPermission(Context context, int courseId) {
            // If the session holds a chat action, it is reported through startAction first, and
            // its a field is copied into request.d.
            c request = new c();
            k action = AssistSession.getInstance().getChatAction();
            if (action != null) {
                startAction(action);
                request.d = action.a;
            }

            long cid = courseId;

            // A courseId of 0 means the session's current course. If that is also 0, the request's
            // a fields keep their defaults. For example, courseId 0 with current course 57 sets
            // request.a.d to "57".
            if (cid == 0) {
                cid =  AssistSession.getInstance().getCurrentCourseId();
            }

            if (cid != 0) {
                request.a.a = 1;
                request.a.b = 1;
                request.a.c = 1;
                request.a.d = cid + "";
            }
            f.b().a(context, getSettingId(), AssistSession.getInstance().getXnAppKey(), request);
    }

    /**
     * 跳转至插件客服
     * @param context 上下文
     */
    public static void toXNCounselChat(Context context) {
        // Passing 0 makes the request use the session's current course.
        checkRecordAudioPermission(context, 0);
    }
    
    /**
     * 跳转至插件客服
     * @param context 上下文
     */
    public static void toXNCounselChat(Context context, int courseId) {
        // A non-zero courseId takes precedence over the session's current course.
        checkRecordAudioPermission(context, courseId);
    }

    /**
     * 页面跳转上报
     *
     * @param action 上报动作对象
     */
    public static void startAction(k action) {
        f.a().a(action);
    }

    /**
     * 登录小能sdk
     *
     * @param uid  用户唯一id
     * @param sign 校验串
     */
    public static void loginXNSDK(String uid, String sign) {
        f.b().a(uid, sign, 0);
    }


    /**
     * 注销小能sdk
     */
    public static void logoutXNSDK() {
        f.b().a(null);
        f.b().a();
        f.b().b();
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param appkey  appkey
     * @param siteid  客服分组id
     */
    public static void initXNSDK(Context context, String appkey, String siteid) {
        f.b().a(false);
        f.b().a(context, appkey, siteid);
    }

    public static Ringtone initRingtone(Context context) {
        Uri notification = Uri.parse("android.resource://"+ context.getPackageName() +"/" + R.raw.msgnotifyvoice);
        return RingtoneManager.getRingtone(context, notification);
    }

    public static void reportXNPaySuccessAction(long courseId) {
        // 支付后需要上报
        k action = new k();
        // For courseId 42, the reported action's g field becomes AssistConfig.baseUrl +
        // "/course/42/paysuccess", and its a field is set to the pay_success_page string.
        action.a = AppContextHolder.getStringById(R.string.pay_success_page);
        action.g = AssistConfig.baseUrl + "/course/" + courseId + "/paysuccess";
        startAction(action);
    }

}
