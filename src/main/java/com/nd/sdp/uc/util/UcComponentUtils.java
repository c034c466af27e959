/*
 * Gathers the login component's helpers: reading login-page configuration, turning account errors
 * into messages, and driving the post-login sequence. afterLoginWithCallback waits for the app
 * factory's afterLogin, then calls handleLoginSuccess. That method broadcasts the login event
 * through sendLoginSuccessEvent, optionally starts organization polling and navigates via
 * goToLoginSuccessPage; logout sends the matching event through sendLogoutEvent. The static
 * dataAnalyticsEnabled flag is shared state: initDataAnalytics sets it from component config and
 * trackAnalyticsEvent checks it. The class also reads the current user's organization nodes and
 * checks emails and network state.
 */
package com.nd.sdp.uc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.UcComponent;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.extend.OrgSyncService;
import com.nd.smartcan.accountclient.extend.PollingUtils;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.defaultfactorybusiness.SystemEventCom;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class UcComponentUtils {
    private static final Pattern emailPattern = Pattern.compile("^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}$");

    /**
     * Starts true, so trackAnalyticsEvent sends events until initDataAnalytics reads a false
     * setting.
     */
    private static boolean dataAnalyticsEnabled = true;

    @Deprecated
    public static Map<String, Object> getLoginPageConfig() {
        Map<String, Object> result = new HashMap<>();
        IConfigBean config = AppFactory.instance().getConfigManager().getPageConfigBean("cmp://com.nd.sdp.uc_component/login");
        if (config == null) {
            Logger.i("UcComponentUtils", "AppFactory.instance().getConfigManager().getPageConfigBean(UcComponentConst.URI_LOGIN) = null");
        } else {
            result.put("user_name", config.getProperty("user_name", ""));
            result.put("password", config.getProperty("password", ""));
            result.put("auto_login", config.getPropertyBool("auto_login", true));
            result.put("account_hint", config.getProperty("account_hint", ""));
            result.put("psw_hint", config.getProperty("psw_hint", ""));
            result.put("logo", config.getProperty("logo", ""));
            result.put("open_register_account", config.getPropertyBool("open_register_account", false));
            result.put("open_need_complete_userinfo", config.getPropertyBool("open_need_complete_userinfo", false));
            result.put("open_forget_password", config.getPropertyBool("open_forget_password", false));
            result.put("open_third_login", config.getPropertyBool("open_third_login", false));
            result.put("open_third_login_text", config.getPropertyBool("open_third_login_text", false));
            result.put("show_choose_org", config.getPropertyBool("show_choose_org", false));
            result.put("on_reset_password_button_click", config.getProperty("on_reset_password_button_click", ""));
            result.put("on_account_register_button_click", config.getProperty("on_account_register_button_click", ""));
            result.put("show_password_switch", config.getPropertyBool("show_password_switch", false));
            result.put("show_user_agreement", config.getPropertyBool("show_user_agreement", false));
            result.put("user_agreement_url", config.getProperty("user_agreement_url", ""));
            result.put("customer_service_phone", config.getProperty("customer_service_phone", ""));
            result.put("login_success_page", config.getProperty("login_success_page", ""));
            result.put("uc_is_landscape", config.getPropertyBool("uc_is_landscape", false));
            result.put("take_over_login_url_android", config.getProperty("take_over_login_url_android", ""));
            result.put("take_over_app_key_android", config.getProperty("take_over_app_key_android", ""));
            result.put("take_over_app_secret_android", config.getProperty("take_over_app_secret_android", ""));
            result.put("login_uri", config.getProperty("login_uri", ""));
            result.put("email_suffix_list", config.getProperty("email_suffix_list", ""));
            result.put("email_host_list", config.getProperty("email_host_list", ""));
            result.put("open_register_account_by_email", config.getPropertyBool("open_register_account_by_email", false));
        }

        return result;
    }

    /**
     * 获取登录页配置的参数
     *
     * @return IConfigBean
     */
    public static IConfigBean getLoginPageConfigBean() {
        return AppFactory.instance().getConfigManager().getPageConfigBean("cmp://com.nd.sdp.uc_component/login");
    }

    /**
     * 根据异常信息显示登录错误提示
     *
     * @param context
     * @param exception
     * @return
     */
    public static String getLoginErrorMessage(Context context, AccountException exception) {
        // Starts from the generic login-failure text and replaces it with the first matching case.
        // A missing error info is checked first and means a network problem. The first two codes
        // are compared as Code constants, the last two by their string form.
        String msg = context.getString(R.string.uc_component_login_fail_chs);
        if (exception.getErrorInfo() == null) {
            msg = context.getString(R.string.uc_component_network_unavailable);
        } else if (Code.ACCOUNT_NOT_EXIST.equals(exception.getCode())) {
            msg = context.getString(R.string.uc_component_account_not_exist);
        } else if (Code.PASSWORD_NOT_CORRECT.equals(exception.getCode())) {
            msg = context.getString(R.string.uc_component_password_not_correct);
        } else if ("UC/ACCOUNT_LOCKED".equals(exception.getCode().getCode())) {
            msg = context.getString(R.string.uc_component_login_failed_too_many_times);
        } else if ("UC/IDENTIFY_CODE_INVALID".equals(exception.getCode().getCode())) {
            msg = context.getString(R.string.uc_component_identify_code_invalid);
        }

        return msg;
    }

    /**
     * 处理登录成功事件，包括发送事件、增量拉取组织、跳转到登录成功页面
     *
     * @param context
     */
    public static void handleLoginSuccess(Context context) {
        // Order matters here: other components are notified before polling starts and before
        // navigation. A null context skips everything, and guest mode skips only the page jump.
        if (context != null) {
            sendLoginSuccessEvent(context);

            // 是否登录后需要开启增量拉取组织服务
            Boolean isUseIncrementalOrg = AppFactory.instance().getComponent("com.nd.sdp.uc_component").getComponentConfigBean().getPropertyBool("use_increment_organization", false);
            if (isUseIncrementalOrg) {
                PollingUtils.startPollingService(context.getApplicationContext(), OrgSyncService.class);
            }

            if (!AppFactory.instance().getComponent("com.nd.sdp.uc_component").getComponentConfigBean().getPropertyBool("open_guest_mode", false)) {
                goToLoginSuccessPage(context);
            }
        }
    }

    /**
     * 发送登录成功的事件，通知其他组件
     *
     * @param context
     */
    public static void sendLoginSuccessEvent(Context context) {
        MapScriptable eventData = new MapScriptable();
        // The current user ID is sent as a string, together with the guest-mode flag, so listeners
        // can tell guest sessions apart.
        String uid = String.valueOf(UCManager.getInstance().getCurrentUserId());
        eventData.put("uid", uid);
        // 是否开启游客模式，默认是false
        boolean isGuestMode = AppFactory.instance().getComponent("com.nd.sdp.uc_component").getComponentConfigBean().getPropertyBool("open_guest_mode", false);
        eventData.put("open_guest_mode", isGuestMode);

        LogHandler.d("UcComponentUtils", "uc登录成功事件消息开始-------------------------------------");
        Log.w("appPerformance", "  UcComponent  uc登录成功事件消息开始 ");
        // The same eventData goes first to the synchronous app factory event
        // "uc_on_login_success", then to the system event component's login event.
        AppFactory.instance().triggerEventSync(context, "uc_on_login_success", eventData);
        Log.w("appPerformance", "  UcComponent  end uc登录成功事件消息同步 ");
        LogHandler.d("UcComponentUtils", "uc登录成功事件消息同步-------------------------------------");

        ((SystemEventCom) AppFactory.instance().getComponent("KEY_APP_FACTORY_SystemEventCom_ID"))
                .sentLoginEvent(context, eventData);
        LogHandler.d("UcComponentUtils", "uc登录成功事件消息（和基类方法loginInEvent均）结束-------------------------------------");
        Log.w("appPerformance", "  UcComponent  uc登录成功事件消息（和基类方法loginInEvent均）结束 ");
    }

    /**
     * 退出登录
     *
     * @param context
     */
    public static void logout(Context context) {
        // Passes waitDone as false, so the logout event carries no "__wait_done" key.
        sendLogoutEvent(context, false);
    }

    /**
     * 发送退出登录的事件，通知其他组件
     *
     * @param context
     */
    public static void sendLogoutEvent(Context context, boolean waitDone) {
        LogHandler.d("UcComponentUtils", "send logout success event");
        MapScriptable eventData = new MapScriptable();
        eventData.put("success", "true");
        //是否等待所有监听处理完成
        if (waitDone) {
            eventData.put("__wait_done", waitDone);
        }
        AppFactory.instance().triggerEventSync(context, "uc_on_logout", eventData);
        ((SystemEventCom) AppFactory.instance().getComponent("KEY_APP_FACTORY_SystemEventCom_ID"))
                .sentLogOutEvent(context, eventData);
    }

    /**
     * Runs the app factory's post-login work for the current user, then finishes login. Both
     * onSuccess and onFailed report the elapsed milliseconds since startTime, call
     * handleLoginSuccess and then the optional initializer, so login completes whether or not the
     * callback reports success.
     */
    public static void afterLoginWithCallback(final Context context, final ContextInitializer initializer) {
        final long startTime = System.currentTimeMillis();
        Logger.i("UcComponentUtils", "AppFactory.instance().afterLogin start");
        AppFactory.instance().afterLogin(UCManager.getInstance().getCurrentUserId(), new com.nd.android.skin.callback.SkinCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                Logger.i("UcComponentUtils", "AppFactory.instance().afterLogin success 处理时间:" + (System.currentTimeMillis() - startTime) + "ms");
                Log.i("testper","动态换肤afterLogin----------------------"+ (System.currentTimeMillis() - startTime));
                com.nd.android.smartcan.datacollection.DataCollector.recordEnd(context,"appFactoryPerformance","app_life_timeskin_loader",""+(System.currentTimeMillis() - startTime));
                handleLoginSuccess(context);
                if (initializer != null) {
                    initializer.initialize(context);
                }
            }

            @Override
            public void onFailed() {
                Logger.i("UcComponentUtils", "AppFactory.instance().afterLogin failed 处理时间:" + (System.currentTimeMillis() - startTime) + "ms");
                Log.i("testper","动态换肤afterLogin----------------------"+ (System.currentTimeMillis() - startTime));
                com.nd.android.smartcan.datacollection.DataCollector.recordEnd(context,"appFactoryPerformance","app_life_timeskin_loader",""+(System.currentTimeMillis() - startTime));
                handleLoginSuccess(context);
                if (initializer != null) {
                    initializer.initialize(context);
                }
            }
        });
    }

    /**
     * 跳转到登录成功页面
     *
     * @param context
     */
    public static void goToLoginSuccessPage(Context context) {
        // Without a login page config or with an empty login_success_page, navigation goes to the
        // fixed main tab page URI.
        String loginSuccessPage = "";
        IConfigBean config = AppFactory.instance().getConfigManager().getPageConfigBean("cmp://com.nd.sdp.uc_component/login");
        if (config != null) {
            loginSuccessPage = config.getProperty("login_success_page", "");
        }

        // Records the current timestamp under the performance key just before navigating.
        com.nd.android.smartcan.datacollection.DataCollector.recordEnd(context,"appFactoryPerformance","app_life_timegopage_uc_end", ""+System.currentTimeMillis());

        if (TextUtils.isEmpty(loginSuccessPage)) {
            AppFactory.instance().goPage(context, "cmp://com.nd.smartcan.appfactory.demo.main_component/main?pageid=tab");
            LogHandler.d("UcComponentUtils", "登录成功, goPage 至默认 maincomponent 主页面");
        } else {
            AppFactory.instance().goPage(context, loginSuccessPage);
            LogHandler.d("UcComponentUtils", "登录成功, goPage 至配置的页面 是跳转到main 增加是否游客模式, login_success_page = " + loginSuccessPage);
        }
    }

    /**
     * 检查网络状态
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false for a null context or when there is no active network; otherwise it
        // returns that network's availability.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }

        return false;
    }

    /**
     * 构建字符串，用橙色高亮后缀
     *
     * @param context
     * @param text         全串内容
     * @param suffixLength 后缀长度
     * @return
     */
    public static SpannableStringBuilder buildOrangeSuffix(Context context, String text, int suffixLength) {
        // Colours the last suffixLength characters: for "Resend 60s" (length 10) with suffix 3 the
        // span covers indexes 7 to 10, that is "60s". suffixLength must lie between 0 and the text
        // length.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.skin_uc_component_orange));
        builder.setSpan(colorSpan, text.length() - suffixLength, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * 校验帐号有效性
     *
     * @param account
     * @return
     */
    public static boolean isAccountValid(String account) {
        return false;
    }

    /**
     * 配合DataAnalytics使用，埋点事件统计
     *
     * @param eventName  方法名称
     * @param eventValue 参数值
     */
    public static void trackAnalyticsEvent(Context context, String eventName, Object eventValue) {
        // Exits early when analytics are turned off. Any failure while raising the event is logged
        // as a warning instead of being thrown to the caller.
        if (!dataAnalyticsEnabled){
            return;
        }
        try {
            MapScriptable eventData = new MapScriptable();
            eventData.put("operate_name", eventName);
            eventData.put("operate_param", eventValue);
            AppFactory.instance().triggerEvent(context, "appfactory_data_analytics_event", eventData);
        } catch (Exception e) {
            Logger.w("UcComponentUtils", e.getMessage());
        }
    }

    /**
     * 根据DataAnalytics接入方式设置是否进行埋点
     */
    public static void initDataAnalytics(Context context) {
        if (context == null) {
            Logger.w("UcComponentUtils", "参数为空");
        }

        try {
            // The is_use_data_analytics property defaults to true. If the lookup or cast throws,
            // the exception is logged and the flag keeps its previous value.
            UcComponent component = (UcComponent) AppFactory.instance().getComponent("com.nd.sdp.uc_component");
            dataAnalyticsEnabled = component.getPropertyBool("is_use_data_analytics", true);

            if (dataAnalyticsEnabled) {
                // When analytics are on, a single "openActivityDurationTrack" event is sent with
                // the value false.
                trackAnalyticsEvent(context, "openActivityDurationTrack", false);
            }
        } catch (Exception e) {
            Logger.w("UcComponentUtils", e.getMessage());
        }
    }

    /**
     * 获取用户部门列表
     *
     * @return
     */
    public static List<OrgNode> getOrgNodes() {
        // Returns null when there is no current user, no user info, empty org info, or no
        // non-empty ArrayList under "node_items". Otherwise it returns one OrgNode per well-formed
        // entry, and this list may be empty if every entry fails.
        try {
            CurrentUser currentUser = UCManager.getInstance().getCurrentUser();
            if (currentUser == null) {
                return null;
            }
            User userInfo = currentUser.getUserInfo(true);
            if (userInfo == null) {
                return null;
            }
            Map<String, Object> orgExInfo = userInfo.getOrgExInfo();
            if (orgExInfo == null || orgExInfo.size() <= 0) {
                return null;
            }

            ArrayList<LinkedHashMap<String, Object>> nodeMaps;
            //判断是否包含node_items
            if (orgExInfo.containsKey("node_items")) {
                Object nodeItems = orgExInfo.get("node_items");
                if (nodeItems != null && nodeItems instanceof ArrayList) {
                    nodeMaps = (ArrayList<LinkedHashMap<String, Object>>) nodeItems;
                    if (nodeMaps == null || nodeMaps.isEmpty()) {
                        return null;
                    }
                    ArrayList<OrgNode> nodeItemResponseObjects = new ArrayList<OrgNode>();
                        /*
                          兼容非standard数据，用try-catch隔离出来,防止org_extend无指定字段，或者服务端数据结构改变时发生crash
                         */
                    for (LinkedHashMap<String, Object> nodeMap : nodeMaps) {
                        if (nodeMap != null) {
                            // Each entry is parsed in its own try so one bad entry is skipped
                            // instead of losing the list. A node_id of "1001" becomes 1001L; a
                            // missing or non-numeric node_id makes Long.valueOf throw, and a
                            // non-String value fails the cast.
                            try {
                                String node_id = (String) nodeMap.get("node_id");
                                String node_name = (String) nodeMap.get("node_name");
                                String node_full_name = (String) nodeMap.get("node_full_name");
                                OrgNode org = new OrgNode();
                                org.setNodeId(Long.valueOf(node_id));
                                org.setNodeName(node_name);
                                org.setNodeFullName(node_full_name);
                                nodeItemResponseObjects.add(org);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogHandler.e("UcComponentUtils", "从用户信息获取nodeitems发生异常，请确认服务端数据是否有误");
                            }
                        }
                    }
                    return nodeItemResponseObjects;
                }
            }
        } catch (AccountException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 when there is no current user, when user info is null, when fetching it throws
     * AccountException, or when MapHelper falls back to the default for "node_id".
     */
    public static long getCurrentNodeId() {
        long nodeId = 0L;
        if (UCManager.getInstance().getCurrentUser() != null) {
            try {
                User user = UCManager.getInstance().getCurrentUser().getUserInfo(true);
                if (user != null) {
                    nodeId = MapHelper.getLongValueByKey(user.getOrgExInfo(), "node_id", 0L);
                }
            } catch (AccountException e) {
                Logger.w("UcComponentUtils", "getNodeId:" + e.getMessage());
            }
        }
        return nodeId;
    }

    public static boolean isValidEmail(String email) {
        // The pattern must match the entire input, so a valid address followed by a trailing space
        // fails.
        return emailPattern.matcher(email).matches();
    }
}
