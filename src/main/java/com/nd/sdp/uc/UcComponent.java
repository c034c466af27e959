package com.nd.sdp.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nd.android.smartcan.datacollection.DataCollector;
import com.nd.android.smartcan.im.VorgManager;
import com.nd.android.smartcan.ox.OxUCManager;
import com.nd.sdp.uc.ui.ToastUtils;
import com.nd.sdp.uc.ui.activity.AvatarHandlerActivity;
import com.nd.sdp.uc.ui.activity.UcChooseIdentityActivity;
import com.nd.sdp.uc.ui.activity.UcCompleteInfoActivity;
import com.nd.sdp.uc.ui.activity.UcLoginActivity;
import com.nd.sdp.uc.ui.activity.UcModifyPasswordActivity;
import com.nd.sdp.uc.ui.activity.UcSettingAccountSecurityActivity;
import com.nd.sdp.uc.ui.activity.UcUpdateMobileActivity;
import com.nd.sdp.uc.util.AccountPreferences;
import com.nd.sdp.uc.util.ContextInitializer;
import com.nd.sdp.uc.util.LoginEventAnalyzer;
import com.nd.sdp.uc.util.UcJsInterface;
import com.nd.sdp.uc.util.UcComponentUtils;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCEnv;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.extend.OrgSyncService;
import com.nd.smartcan.accountclient.extend.PollingUtils;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.js.NetworkJsInterface;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.selfimageloader.CsSelfImageLoader;

import java.util.List;
import java.util.Map;

public class UcComponent extends ComponentBase {
	/**
	 * Route for a page that takes over login. afterInit loads it from the login page config key
	 * login_uri, with an empty default. A non-empty String from the set_login_page event replaces
	 * it. When it is non-empty, getPage sends login requests there instead of to UcLoginActivity.
	 */
	private String thirdPartyLoginPage;
	/**
	 * Raw list delivered by the third_login_info event and stored with an unchecked cast. It stays
	 * null until that event arrives with a non-null param.
	 */
	private List<Map<String, Object>> thirdLoginInfo;

	/**
	 * Nothing is set up here; initialization happens in afterInit and afterInitByAsyn.
	 */
	@Override
	public void onInit() {
	}

	/**
	 * Runs synchronous setup in a fixed order: environment and base URLs, then org name and
	 * guest-mode flag, then the login page route, event registrations, the optional vorg and ox
	 * setups, and finally the image loader.
	 */
	@Override
	public void afterInit() {
        Logger.d("UcComponent", "afterInit begin");
		// Runs first, so UCManager and CsManager have their environment and base URLs before the
		// org name and guest mode are written to UCManager.
		initEnvironment();
		Logger.d("UcComponent", "setEnv end");
		applyOrgName();
		applyGuestMode();
		// The default login route comes from configuration. The set_login_page event registered
		// just below can replace it at runtime, alongside on_wechat_login, thirdparty_login_finish
		// and exchange_thirdparty_token_done.
		thirdPartyLoginPage = MapHelper.getStringValueByKey(UcComponentUtils.getLoginPageConfig(), "login_uri", "");

        /** 注册自定义事件 */
        AppFactory.instance().registerEvent(getContext(),
                "on_wechat_login", getId(),
                "on_wechat_login", true);
        /** 注册自定义事件 */
        AppFactory.instance().registerEvent(getContext(),
                "set_login_page", getId(),
                "set_login_page", true);
        /** 注册自定义事件 */
        AppFactory.instance().registerEvent(getContext(),
                "thirdparty_login_finish", getId(),
                "thirdparty_login_finish", true);

        /** 注册自定义事件 */
        AppFactory.instance().registerEvent(getContext(),
                "exchange_thirdparty_token_done", getId(),
                "exchange_thirdparty_token_done", true);
        // The v_org property switches on the virtual-org setup. When it is empty, nothing in this
        // block runs and im_return_select_org is not registered.
        String vorg = getProperty("v_org", "");
		if (!TextUtils.isEmpty(vorg)) {
			VorgManager.getInstance().initWithName(vorg);

			// The VorgManager base URL is replaced only by a non-empty UCVORGBaseUrl from the
			// service config. A missing service bean or key skips the call.
			IConfigBean serviceBean = AppFactory.instance().getConfigManager().getServiceBean(getId());
			if (serviceBean != null) {
				String ucBaseUrl = serviceBean.getProperty("UCVORGBaseUrl", "");
				Logger.d("UcComponent", "vorgUcBaseUrl=" + ucBaseUrl);
				if (!TextUtils.isEmpty(ucBaseUrl)) {
					VorgManager.getInstance().setBaseUrl(ucBaseUrl);
				}
			}

			VorgManager.getInstance().setLoginEnabled(true);

			// Registered under a handler name that differs from the event name. receiveEvent has
			// no branch for doEventImReturnSelectOrg, so such calls reach only super.receiveEvent.
			AppFactory.instance().registerEvent(getContext(),
					"im_return_select_org", getId(),
					"doImReturnSelectOrg", true);
		}


		// is_india defaults to false. When it is true, OxUCManager is initialized before its base
		// URL is set from OXUCBaseUrl, again only when that value is non-empty.
		if (getPropertyBool("is_india",false)) {
			OxUCManager.getInstance().init();

			IConfigBean serviceBean = AppFactory.instance().getConfigManager().getServiceBean(getId());
			if (serviceBean != null) {
				String oxUcBaseUrl = serviceBean.getProperty("OXUCBaseUrl", "");
				Logger.d("UcComponent", "oxUcBaseUrl=" + oxUcBaseUrl);
				if (!TextUtils.isEmpty(oxUcBaseUrl)) {
					OxUCManager.getInstance().setBaseUrl(oxUcBaseUrl);
				}
			}
		}
		// 获取第三方账号登录的信息
		AppFactory.instance().registerEvent(getContext(),
				"third_login_info", getId(),
				"third_login_info", true);

		// 显示微信登录弹窗
		AppFactory.instance().registerEvent(getContext(),
				"show_wechat_login_dialog", getId(),
				"show_wechat_login_dialog", true);

        // This event and uc_set_current_user below map to doEventUcStartPageLogin and
        // doEventUcSetCurrentUser. Neither has a branch in receiveEvent, so they too reach only
        // super.receiveEvent.
        AppFactory.instance().registerEvent(getContext(),
                "uc_start_page_login", getId(),
                "doEventUcStartPageLogin", true);

        AppFactory.instance().registerEvent(getContext(),
                "uc_set_current_user", getId(),
                "doEventUcSetCurrentUser", true);

        //初始化图片加载框架
        Logger.d("UcComponent", "CsSelfImageLoader start");
        // Initialized last, with the component context, after all event registrations.
        CsSelfImageLoader.getInstance().init(getContext());
        Logger.d("UcComponent", "CsSelfImageLoader end");
	}

    /**
     * Runs after the synchronous init. It publishes two JS bridge objects through the
     * event_register_appfactory_jsbridge event. Each is described by the object under
     * key_js_object and the script-visible name under key_js_name.
     */
    @Override
    public void afterInitByAsyn() {
        super.afterInitByAsyn();
        MapScriptable userJs = new MapScriptable<>();
        userJs.put("key_js_object", new UcJsInterface());
        userJs.put("key_js_name", "sdp.uc");
        // sdp.uc exposes a UcJsInterface; the second registration below exposes a
        // NetworkJsInterface as sdp.network. Both pass the application context.
        AppFactory.instance().triggerEvent(AppFactory.instance().getApplicationContext(), "event_register_appfactory_jsbridge", userJs);

        MapScriptable networkJs = new MapScriptable<>();
        networkJs.put("key_js_object", new NetworkJsInterface());
        networkJs.put("key_js_name", "sdp.network");
        AppFactory.instance().triggerEvent(AppFactory.instance().getApplicationContext(), "event_register_appfactory_jsbridge", networkJs);
    }


    /**
     * Only content SDK resources are released here; UC login state is not touched.
     */
    @Override
	public void onDestroy() {
		LogHandler.i("UcComponent", "----------------- onDestroy -----------------");
        // 释放content 资源
        CsManager.onDestroy();
	}

	/**
	 * Handles custom events by name. changeAvatar matches case-sensitively and needs an Activity
	 * context plus a param; every other name matches ignoring case. Every branch falls through to
	 * super.receiveEvent, whose result is what the caller receives.
	 */
	@Override
	protected MapScriptable receiveEvent(Context context, String methodName, MapScriptable param) {
		boolean isContextActivity = context != null && context instanceof Activity;
		boolean isParamNull = param == null;

		LogHandler.i("UcComponent", "UC 组件 receiveEvent, methodName=" + methodName + " isContextActivity== "
				+ isContextActivity + " isParamNull " + isParamNull);

        if ("changeAvatar".equals(methodName) && isContextActivity && !isParamNull) {
            //改变头像
            String uid = param.get("uid") == null ? "" : param.get("uid") + "";
            String wantUid = param.get("id") == null ? "" : param.get("id") + "";
            // 兼容 id 和 uid

            if(TextUtils.isEmpty(uid)) {
                LogHandler.i("UcComponent", "receiveEvent, the uid is =" + uid);
            }else{
                wantUid = uid;
            }
            LogHandler.i("UcComponent", "receiveEvent, the wantUid is =" + wantUid);
            if (!TextUtils.isEmpty(wantUid)) {
                Intent intent = new Intent();
                intent.setClassName(context, AvatarHandlerActivity.class.getName());
                // Same flag goPage adds to every activity it starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("uid", wantUid);
                context.startActivity(intent);
            }
        } else if ("on_wechat_login".equalsIgnoreCase(methodName)) {
            if (null != param) {
                Object loginResultParam = param.get("login_result");
                final String loginResult = (String) loginResultParam;
                // login_result is expected as a String. The dismiss broadcast goes out before the
                // result is inspected, so the dialog closes on success, cancel, failure and any
                // other value alike.
                LogHandler.i("UcComponent", "loginResult = " + loginResult);

                // 本地广播，关闭登录弹窗
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("com.nd.sdp.uc.ui.activity.action.DISMISS_UC_LOGIN_DIALOG"));
                LogHandler.d("UcComponent", "send local broadcast to dismiss login dialog");

                // On success, the stored org name and auto-login flag are updated before
                // afterLoginWithCallback runs. Its callback then sends the login analytics event
                // and broadcasts FINISH_UC_LOGIN_ACTIVITY to close the login screen.
                if ("success".equals(loginResult)) {
                    //保存组织信息
                    AccountPreferences.getInstance(context)
                            .setOrgName(getProperty("org"));
                    //更新登陆状况
                    AccountPreferences.getInstance(context).setAutoLogin(true);
                    //设置仿照虚拟组织id
                    if (!TextUtils.isEmpty(getProperty("v_org", ""))) {
                        // With v_org set, the uid of UCManager's current user becomes the vorg id,
                        // so a current user has to exist at this point.
                        VorgManager.getInstance().setVorgId(UCManager.getInstance().getCurrentUser().getUser().getUid());
                    }

                    UcComponentUtils.afterLoginWithCallback(context, new ContextInitializer() {
                        @Override
                        public void initialize(Context context) {
                            LoginEventAnalyzer.sendLoginEvent(context, UCManager.getInstance().getCurrentUser());
                            // 本地广播，关闭登录 activity
                            Intent activityIntent = new Intent("com.nd.sdp.uc.ui.activity.action.FINISH_UC_LOGIN_ACTIVITY");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(activityIntent);
                            LogHandler.d("UcComponent", "send local broadcast to finish UcLoginActivity");
                        }
                    });
                } else if ("canceled".equals(loginResult)) {
                    LogHandler.e("UcComponent", "wechat login canceled");
                } else if ("failed".equals(loginResult)) {
                    LogHandler.e("UcComponent", "wechat login failed");
                    Object exceptionParam = param.get("exception");
                    final AccountException exception = (AccountException) exceptionParam;
                    if (null != exception) {
                        // The exception code is compared with the string "16". That code shows the
                        // apk-not-installed message; any other code shows the text from
                        // getLoginErrorMessage. A null exception shows no toast.
                        if (Integer.toString(16).equals(exception.getCode().getCode())) {
                            LogHandler.e("UcComponent", "apk not installed");
                            ToastUtils.showToast(getContext(),
                                    getContext().getString(R.string.uc_component_apk_not_installed),
                                    Toast.LENGTH_SHORT);
                        } else {
                            String errorMessage = UcComponentUtils.getLoginErrorMessage(getContext(), exception);
                            ToastUtils.showToast(getContext(), errorMessage, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        } else if ("set_login_page".equalsIgnoreCase(methodName)) {
            if (null != param) {
                Object pageUrlParam = param.get("page");
                LogHandler.i("UcComponent", "page = " + pageUrlParam);

                // Only a non-empty String replaces the login page. Other types or empty strings
                // are logged, and the previous value is kept.
                if (pageUrlParam instanceof String && !TextUtils.isEmpty(pageUrlParam.toString())) {
                    thirdPartyLoginPage = pageUrlParam.toString();
                } else {
                    LogHandler.e("UcComponent", "参数类型异常或内容为空，无法获取业务方第三方登录跳转页面信息");
                }
            } else {
                LogHandler.e("UcComponent", "set_login_page param is null!!!");
            }
        } else if ("thirdparty_login_finish".equalsIgnoreCase(methodName)) {
            if (null != param) {
                Object openidParam = param.get("open_id");
                Object appidParam = param.get("app_id");
                Object sourcePlatParam = param.get("source_plat");
                Object accessTokenParam = param.get("third_access_token");

                // All four values must be non-empty Strings. If any is missing, empty or of
                // another type, no login is attempted and only an error is logged.
                if (openidParam instanceof String && !TextUtils.isEmpty(openidParam.toString())
                        && appidParam instanceof String && !TextUtils.isEmpty(appidParam.toString())
                        && sourcePlatParam instanceof String && !TextUtils.isEmpty(sourcePlatParam.toString())
                        && accessTokenParam instanceof String && !TextUtils.isEmpty(accessTokenParam.toString())) {
                    // 用第三方 accessToken 进行第三方登录
                    final String orgName = getProperty("org", "");
                    // org_node_id is read from the component config with -1 as the fallback. org
                    // is read from the component properties with an empty default.
                    long orgNodeId = StringUtils.parseStringToLong(getComponentConfigBean().getProperty(
                            "org_node_id", ""), -1L);

                    String openId = openidParam.toString();
                    String appId = appidParam.toString();
                    String sourceId = sourcePlatParam.toString();
                    String thirdAccessToken = accessTokenParam.toString();

                    // Every outcome is reported through exchange_thirdparty_token_done, an event
                    // this component registered in afterInit. Success carries result=true and a
                    // goPage pointing to third_login_success. Cancel and failure carry
                    // result=false with an exception text.
                    UCManager.getInstance().loginThirdPlatform(orgName, orgNodeId, openId, appId, sourceId, thirdAccessToken, new LoginCallback() {
                        @Override
                        public void onSuccess(CurrentUser currentUser) {
                            // Same bookkeeping as the on_wechat_login success path, but it uses
                            // the org captured before the call and the user passed to the
                            // callback.
                            LogHandler.i("UcComponent", "third login success");

                            //保存组织信息
                            AccountPreferences.getInstance(UcComponent.this.getContext())
                                    .setOrgName(orgName);
                            //更新登陆状况
                            AccountPreferences.getInstance(UcComponent.this.getContext()).setAutoLogin(true);
                            //设置仿照虚拟组织id
                            if (!TextUtils.isEmpty(UcComponent.this.getProperty("v_org", ""))) {
                                VorgManager.getInstance().setVorgId(currentUser.getUser().getUid());
                            }

                            MapScriptable eventParam = new MapScriptable<>();
                            eventParam.put("result", true);
                            eventParam.put("goPage", "cmp://com.nd.sdp.uc_component/third_login_success");
                            AppFactory.instance().triggerEvent(context,
                                    "exchange_thirdparty_token_done",
                                    eventParam);
                        }

                        @Override
                        public void onCanceled() {
                            LogHandler.i("UcComponent", "third login canceled");

                            MapScriptable eventParam = new MapScriptable<>();
                            eventParam.put("result", false);
                            eventParam.put("exception", "canceled");
                            AppFactory.instance().triggerEvent(context,
                                    "exchange_thirdparty_token_done",
                                    eventParam);
                        }

                        @Override
                        public void onFailed(AccountException exception) {
                            LogHandler.i("UcComponent", "third login failed");

                            MapScriptable eventParam = new MapScriptable<>();
                            eventParam.put("result", false);
                            // Only the error message is forwarded, as text prefixed with
                            // "AccountException : ", not the exception object.
                            eventParam.put("exception", "AccountException : " + exception.getErrorMessage());
                            AppFactory.instance().triggerEvent(context,
                                    "exchange_thirdparty_token_done",
                                    eventParam);
                        }
                    });
                } else {
                    LogHandler.e("UcComponent", "参数类型异常或内容为空，无法获取业务方第三方登录信息");
                }
            } else {
                LogHandler.e("UcComponent", "thirdparty_login_finish param is null!!!");
            }
        } else if ("exchange_thirdparty_token_done".equalsIgnoreCase(methodName)) {
            //控制登录是否由业务方接管
            IConfigBean configBean = AppFactory.instance().getConfigManager().getPageConfigBean("cmp://com.nd.sdp.uc_component/login");
            // Runs post-login work only when the login page config has a non-empty
            // take_over_login_url_android and result reads as true. result goes through
            // String.valueOf, so a Boolean true or "true" in any case passes. A missing result
            // becomes "null" and fails.
            if (configBean != null
                    && !TextUtils.isEmpty(configBean.getProperty("take_over_login_url_android", ""))
                    && param != null && Boolean.valueOf(String.valueOf(param.get("result")))) {

                UcComponentUtils.afterLoginWithCallback(context, new ContextInitializer() {
                    @Override
                    public void initialize(Context context) {
                        // Login event analyze
                        LoginEventAnalyzer.sendLoginEvent(context, UCManager.getInstance().getCurrentUser());
                    }
                });
            }
        } else if ("third_login_info".equalsIgnoreCase(methodName)) {
			if (param != null) {
				// Whatever is stored under third_login_info is kept as is. A param without that
				// key sets the field to null.
				this.thirdLoginInfo = (List<Map<String, Object>>)param.get("third_login_info");
			}
		} else if ("show_wechat_login_dialog".equalsIgnoreCase(methodName)) {
			// 本地广播，显示登录弹窗
			LocalBroadcastManager.getInstance(context)
					.sendBroadcast(new Intent("com.nd.sdp.uc.ui.activity.action.SHOW_UC_LOGIN_DIALOG"));
			// Unlike on_wechat_login, this branch sends its broadcast even when param is null.
			LogHandler.d("UcComponent", "send local broadcast to show login dialog");
		}
		return super.receiveEvent(context, methodName, param);
	}

	/**
	 * Asks getPage for the target first. getPage may do the work itself (skipping login, logging
	 * out, going to a takeover page) and return null, in which case no activity starts here.
	 */
	@Override
	public void goPage(Context context, PageUri pageUri) {
		Log.w("appPerformance"," begin UcComponent  goPage ");
		if (pageUri != null) {
			LogHandler.d("UcComponent", "goPage, pageUri=" + pageUri.getPageUrl());
			PageWrapper pageWrapper = getPage(context, pageUri);
			if (pageWrapper != null) {
            	Intent intent = new Intent();
            	intent.setClassName(context, pageWrapper.getClassName());
            	// The started class is whatever getPage returned. Extras are added below only for
            	// the four activities that read them.
            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 头像
                if (pageWrapper.getClassName().equals(AvatarHandlerActivity.class.getName())) {
                    // The avatar uid comes from the URI's page sequence. The cache parameter is
                    // URL-decoded and passed only when non-empty.
                    intent.putExtra("uid", pageUri.getPageSeq());
                    String cacheUrl = pageUri.getParamHaveURLDecoder("cache");
                    if (!TextUtils.isEmpty(cacheUrl)) {
                        intent.putExtra("cache", cacheUrl);
                    }
                    LogHandler.d("UcComponent", "uid = "  + pageUri.getPageSeq());
                    // UC 登录
                } else if (pageWrapper.getClassName().equals(UcLoginActivity.class.getName())) {
                    Map<String, String> param = pageUri.getParam();
                    if (param != null && param.size() > 0) {
                        // Boolean.valueOf yields false for a missing key, so is_show_password is
                        // false unless the URI sets it to true. A URI without parameters adds no
                        // extras.
                        intent.putExtra("is_show_password", Boolean.valueOf(param.get("is_show_password")));

                        String event = param.get("event");
                        // 非游客模式下登出时清空任务栈
                        if (!isGuestMode() && TextUtils.equals(event, "uc_on_logout")) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        }
                    }
                    // 找回/修改密码
                } else if (pageWrapper.getClassName().equals(UcModifyPasswordActivity.class.getName())) {
                    Map<String, String> param = pageUri.getParam();
                    if (param != null && param.size() > 0) {
                        intent.putExtra("is_initialization_password", Boolean.valueOf(param.get("is_initialization_password")));
                    }
                    // 完善个人信息
                } else if (pageWrapper.getClassName().equals(UcCompleteInfoActivity.class.getName())) {
                    // complete_info is always set for this page, even when the URI has no
                    // parameters.
                    intent.putExtra("complete_info", "complete_info");
                    Map<String, String> param = pageUri.getParam();
                    if (param != null && param.size() > 0) {
                        intent.putExtra("is_send_event", Boolean.valueOf(param.get("is_send_event")));
                    }
                }
                LogHandler.d("UcComponent", "startActivity " + intent.getClass().getName());
                context.startActivity(intent);
                Log.w("appPerformance"," end UcComponent  goPage ");
			}
		}
	}

	/**
	 * Resolves a cmp URI to a PageWrapper naming an activity, or returns null after acting
	 * directly. Other protocols and unknown cmp URLs return null. Most checks use contains, so
	 * order matters: any URL containing the login path matches the login branch first.
	 */
	@Override
	public PageWrapper getPage(Context context, PageUri pageUri) {
		if (pageUri != null) {
			LogHandler.d("UcComponent", "getPage, pageUri=" + pageUri.getPageUrl());
			if (pageUri.getProtocol().equals("cmp")) {
				// 跳轉登錄
				if (pageUri.getPageUrl().contains("cmp://com.nd.sdp.uc_component/login")) {
                    // 监测启动时间
                    DataCollector.recordEnd(context,"appFactoryPerformance","app_life_timegopage_uc_begin",System.currentTimeMillis()+"");
                    // 判断是否需要登录，已登录就跳过
					LogHandler.d("UcComponent", "getPage, login");
					// A signed-in user skips the login page when there is no org property, when
					// v_org is set, or when the stored org equals the property org. Example:
					// property org "a", stored org "b", no v_org. Every check fails, so flow
					// continues to guest mode and the login page.
					if (UCManager.getInstance().getCurrentUser() != null) {
                        Log.w("appPerformance","  UcComponent  自动登录开始 ");
						LogHandler.d("UcComponent", "already login");
						String userOrg = AccountPreferences.getInstance(getContext()).getOrgName();
						String propertyOrg = getProperty("org", "");
						String vorg = getProperty("v_org", "");
						// 仿照虚拟组织直接跳转至首页
						if (TextUtils.isEmpty(propertyOrg) || !TextUtils.isEmpty(vorg)
								|| StringUtils.equals(userOrg, propertyOrg)) {
							LogHandler.d("UcComponent", "same organization, skip the login page");

							// A skipped login still runs post-login work. The callback also goes
							// to the login-success page when open_guest_mode is set in the config
							// of the component registered as com.nd.sdp.uc_component.
							UcComponentUtils.afterLoginWithCallback(context, new ContextInitializer() {
								@Override
								public void initialize(Context context) {
                                    boolean isGuestMode = AppFactory.instance()
                                            .getComponent("com.nd.sdp.uc_component")
                                            .getComponentConfigBean()
                                            .getPropertyBool("open_guest_mode", false);
                                    if (isGuestMode) {
                                        UcComponentUtils.goToLoginSuccessPage(context);
                                    }
								}
							});


							String useOrganizationUpdate =
									"use_increment_organization";
							// With use_increment_organization on, the org sync polling service
							// starts on every skipped login; the logout branch stops it.
							if (getPropertyBool(useOrganizationUpdate, false)) {
								PollingUtils.startPollingService(context, OrgSyncService.class);
							}
							// Returns null because the user is already signed in, so goPage starts
							// no activity.
							return null;
						} else {
							//跳转登录
							LogHandler.d("UcComponent", "user organization :" + userOrg
									+ " property organization :" + propertyOrg);
						}
					}

                    // 判断是否访客模式
                    if (isGuestMode()) {
                        // In guest mode the login page is skipped unless the URI carries
                        // open_guest_mode with a value other than true. For example,
                        // open_guest_mode=false shows the login page.
                        Map<String, String> param = pageUri.getParam();
                        boolean openGuestMode = true;
                        if (param != null && param.size() > 0
                                && param.containsKey("open_guest_mode")) {
                            openGuestMode = Boolean.valueOf(param.get("open_guest_mode"));
                        }
                        if (openGuestMode) {
                            LogHandler.d("UcComponent", "guest mode, skip the login page");
                            UcComponentUtils.goToLoginSuccessPage(context);
                            return null;
                        }
                    }

					// 判断是否业务方接管登录页面，不为空代表业务方接管
					if (!TextUtils.isEmpty(thirdPartyLoginPage)) {
						// A takeover page, set by config or by set_login_page, wins over the
						// built-in screen. Navigation happens here, and the method then falls
						// through to return null.
						LogHandler.i("UcComponent", "跳转至业务方第三方登录页面, context = "
								+ context + ", url = " + thirdPartyLoginPage);
						AppFactory.instance().goPage(context, thirdPartyLoginPage);
					} else {
						return  new PageWrapper(UcLoginActivity.class.getName());
					}
				// 登出
				} else if ("cmp://com.nd.sdp.uc_component/logout".equals(pageUri.getPageUrl())) {
					LogHandler.d("UcComponent", "getPage, logout");
					// Logout happens as a side effect of resolving the page; nothing is shown.
					logout(context);


					String useOrganizationUpdate =
							"use_increment_organization";
					if (getPropertyBool(useOrganizationUpdate, false)) {
						PollingUtils.stopPollingService(context, OrgSyncService.class);
					}
					return null;
				// 头像
				} else if (pageUri.getPageUrl().contains("cmp://com.nd.sdp.uc_component/avatar")) {
					LogHandler.d("UcComponent", "getPage, avatar");
					return new PageWrapper(AvatarHandlerActivity.class.getName());
				// 密码修改
				} else if (pageUri.getPageUrl().contains("cmp://com.nd.sdp.uc_component/modify_password")) {
					LogHandler.d("UcComponent", "getPage, modify password");
					return new PageWrapper(UcModifyPasswordActivity.class.getName());
                // 选择身份
                } else if (pageUri.getPageUrl().contains("cmp://com.nd.sdp.uc_component/choose_identity")) {
                    LogHandler.d("UcComponent", "getPage, choose identity");
                    return new PageWrapper(UcChooseIdentityActivity.class.getName());
                // 完善个人信息
                } else if (pageUri.getPageUrl().contains("cmp://com.nd.sdp.uc_component/complete_info")) {
                    LogHandler.d("UcComponent", "getPage, complete info");
                    return new PageWrapper(UcCompleteInfoActivity.class.getName());
                } else if ("cmp://com.nd.sdp.uc_component/third_login_success".equals(pageUri.getPageUrl())) {
                    LogHandler.d("UcComponent", "getPage, third login success");
                    UcComponentUtils.afterLoginWithCallback(context, null);
                    return null;
                } else if (pageUri.getPageUrl().contains("cmp://com.nd.sdp.uc_component/account_security")) {
                    LogHandler.d("UcComponent", "getPage, complete info");
                    return new PageWrapper(UcSettingAccountSecurityActivity.class.getName());
                } else if (pageUri.getPageUrl().contains("cmp://com.nd.sdp.uc_component/update_mobile")) {
                    LogHandler.d("UcComponent", "getPage, complete info");
                    return new PageWrapper(UcUpdateMobileActivity.class.getName());
                }
			}
		}
		return null;
	}

	/**
	 * Does nothing; the listener is never called.
	 */
	@Override
	public void goPageForResult(PageUri uri, ICallBackListener listener) {
	}

	/**
     * 登出 UC
     */
    @Deprecated
	public void logout(Context context) {
		UCManager.getInstance().logoutForce();
		AccountPreferences.getInstance(getContext()).setAutoLogin(false);
		UcComponentUtils.logout(getContext());
	}

	/**
	 * 根据 env 属性初始化 UC 和 CS 环境，并应用服务配置中的地址<br>
	 * 其他未列出的环境默认使用预发布环境<br>
	 */
	private void initEnvironment() {

		// The environment type picks preset endpoints for UC and CS. Any value other than FORMAL,
		// FORMAL_B, AWS or PARTY_HOME falls back to pre-production.
		ProtocolConstant.ENV_TYPE env = getEnvironment();
		LogHandler.d("UcComponent", "env = " + env);
        // CsManager is initialized before the switch, which then calls its setAllCsSDK presets.
        Logger.d("UcComponent", "CsManager.initialize() start");
        // 初始化CS sdk
        CsManager.initialize();
        Logger.d("UcComponent", "CsManager.initialize() end");

		// 配置UC Env;配置CS Env
		switch (env) {
		case FORMAL:
			UCManager.getInstance().setUcEnv(UCEnv.Product);
			UCManager.getInstance().setCsEnv(UCEnv.Product);
            CsManager.setAllCsSDKForFORMAL();
			break;
        // FORMAL_B uses exactly the same settings as FORMAL.
        case FORMAL_B:
            UCManager.getInstance().setUcEnv(UCEnv.Product);
            UCManager.getInstance().setCsEnv(UCEnv.Product);
            CsManager.setAllCsSDKForFORMAL();
            break;
		case AWS:
			UCManager.getInstance().setUcEnv(UCEnv.AWS);
			UCManager.getInstance().setCsEnv(UCEnv.AWS);
            CsManager.setAllCsSDKForAWS();
			break;
		case PARTY_HOME:
			UCManager.getInstance().setUcEnv(UCEnv.PartyHome);
			UCManager.getInstance().setCsEnv(UCEnv.PartyHome);
            CsManager.setAllCsSDKForPartyHome();
			break;
		default:
			UCManager.getInstance().setUcEnv(UCEnv.PreProduct);
			UCManager.getInstance().setCsEnv(UCEnv.PreProduct);
            CsManager.setAllCsSDKForPreFORMAL();
			break;
		}

		// Service config URLs are applied after the presets, each only when non-empty. An empty or
		// absent key makes no call, so the preset stays in place.
		IConfigBean serviceBean = AppFactory.instance().getConfigManager().getServiceBean(getId());
		if(serviceBean != null){
			String ucBaseUrl = serviceBean.getProperty("UCBaseUrl", "");
			Logger.d("UcComponent", "ucBaseUrl=" + ucBaseUrl);
			if(!TextUtils.isEmpty(ucBaseUrl)){
				UCManager.getInstance().setBaseUrl(ucBaseUrl);
			}

			String csSessionUrl = serviceBean.getProperty("CSSessionUrl", "");
			Logger.d("UcComponent", "csSessionUrl=" + csSessionUrl);
			if(!TextUtils.isEmpty(csSessionUrl)){
				UCManager.getInstance().setCSSessionUrl(csSessionUrl);
			}

			// ContentBaseUrl goes to both UCManager and CsManager, while ContentDownBaseUrl below
			// goes only to CsManager.
			String contentBaseUrl = serviceBean.getProperty("ContentBaseUrl", "");
            Logger.d("UcComponent", "contentBaseUrl=" + contentBaseUrl);
			if(!TextUtils.isEmpty(contentBaseUrl)){
				UCManager.getInstance().setCSBaseUrl(contentBaseUrl);
                CsManager.setContentBaseUrl(contentBaseUrl);
			}

            String contentDownBaseUrl = serviceBean.getProperty("ContentDownBaseUrl", "");
            Logger.d("UcComponent", "contentDownBaseUrl=" + contentDownBaseUrl);
            if(!TextUtils.isEmpty(contentDownBaseUrl)){
                CsManager.setContentDownBaseUrl(contentDownBaseUrl);
            }
		}
	}

	/**
	 * 应用组织信息
	 */
	private void applyOrgName() {
		// An empty org property still passes an empty string to UCManager instead of skipping the
		// call.
		String orgName = getProperty("org", "");
		UCManager.getInstance().setOrgName(orgName);
	}

    /**
     * 判断当前模式是否是“游客模式”。
     * @return 当前模式是访客模式，返回 true.
     */
	private boolean isGuestMode() {
        // Read from the component properties on each call. goPage and getPage therefore see the
        // current value, not the one pushed into UCManager during afterInit.
        return getPropertyBool("open_guest_mode", false);
	}

    /**
     * 设置“游客模式”。
     */
    private void applyGuestMode() {
        // Pushes the guest-mode flag into UCManager once, during afterInit.
        UCManager.getInstance().setGuestMode(isGuestMode());
    }

	/**
	 * Returns null until a third_login_info event stores a list.
	 */
	public List<Map<String, Object>> getThirdLoginInfo() {
		return thirdLoginInfo;
	}
}
