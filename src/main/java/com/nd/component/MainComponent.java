/*
 * Serves as the application's main component. It maps page URIs to this module's activities,
 * reacts to account and framework events, and sets up update checks, file transfer, crash
 * reporting and script bridges. Setup runs in stages: beforeInitByAsyn adds the invalid-token and
 * guest listeners, afterInitByAsyn adds the script bridges, onInit sets the update stage, and
 * afterInit subscribes to events. onDestroy removes the listeners and releases the helpers. Events
 * subscribed in afterInit come back through receiveEvent under the method names given at
 * registration. goPage remembers the first main page id, and later, different ids open a secondary
 * container instead.
 */
package com.nd.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.android.sdp.common.photopicker.js.JsBridgeMarker;
import com.nd.android.smartcan.datacollection.DataCollector;
import com.nd.ui.activity.SettingsActivity;
import com.nd.component.crashreport.library.CrashReportComponent;
import com.nd.component.misc.ComponentHelper;
import com.nd.component.misc.CsJsModule;
import com.nd.component.misc.LocalStorageJsModule;
import com.nd.component.misc.RestDaoJsModule;
import com.nd.component.misc.UcJsModule;
import com.nd.component.update.DownloadService;
import com.nd.sdp.android.common.downloader.jswrapper.JsBridgeFactory;
import com.nd.smartcan.accountclient.OnGuestListener;
import com.nd.smartcan.accountclient.OnInvalidTokenListener;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.component.BadgetStatus;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.IBadget;
import com.nd.smartcan.appfactory.component.IBadgetChangeListener;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.datatransfer.DataTransfer;
import com.nd.smartcan.datatransfer.DataTransferConfiguration;
import com.nd.smartcan.frame.update.AppUpdateHandler;

import java.util.Map;

public class MainComponent extends ComponentBase implements IBadget {
	/**
	 * Holds the last listener passed to registerBadgetChange, whatever its page name.
	 * dispatchBadgetChange forwards to it.
	 */
	private IBadgetChangeListener badgetChangeListener;
	/**
	 * Set through setActivity and cleared through clearActivity. When set, goPageForResult starts
	 * the tab editor from this activity.
	 */
	private Activity activity;
	private CrashReportComponent crashReportComponent = null;
	//是否是首页
	private boolean firstPage = true;
	//当前显示页Id
	private String currentPageId = "";

	@Override
	public void beforeInitByAsyn() {
		Logger.d("MainComponent", "registerInvalidTokenListener");
		// The two listeners are registered under different keys, and onDestroy removes each in its
		// own way.
		UCManager.getInstance().registerInvalidTokenListener("MainComponent", invalidTokenListener);
		Logger.d("MainComponent", "registerGuestListener");
		UCManager.getInstance().registerGuestListener("maincomponent", guestListener);
	}

	@Override
	public void afterInitByAsyn() {
		this.registerJsBridges();
	}

	@Override
	public void onInit() {
		configureStage();
	}

	private void configureStage() {
		//configure stage and env_client for auto upgrade component
		String strStage = AppFactory.instance().getEnvironment("stage");
		AppUpdateHandler.STAGE_TYPE stageType = AppUpdateHandler.STAGE_TYPE.STAGE_RELEASE;
		if(strStage != null ) {
			strStage = strStage.trim();
			strStage = strStage.toLowerCase();
			if(strStage.equals("dev")) {
				stageType = AppUpdateHandler.STAGE_TYPE.STAGE_DEV;
			}else if(strStage.equals("debug")) {
				stageType = AppUpdateHandler.STAGE_TYPE.STAGE_DEBUG;
			}else if(strStage.equals("aws")) {
				stageType = AppUpdateHandler.STAGE_TYPE.STAGE_AWS;
			}
		}
		// env_client is only trimmed and may still be null when passed to the update handler.
		String strClientEnv = AppFactory.instance().getEnvironment("env_client");
		if(strClientEnv != null ) {
			strClientEnv = strClientEnv.trim();
		}
		AppUpdateHandler.getInstance().setType(stageType, strClientEnv);
		LogHandler.d("MainComponent", "stage: " + strStage + ", env_client: " + strClientEnv);
	}

	@Override
	public void afterInit() {
		//注册登出、登出失败事件、badget改变事件
		AppFactory.instance().registerEvent(getContext(), "uc_on_logout", getId(), "uc_on_logout");
		AppFactory.instance().registerEvent(getContext(), "uc_on_logout_fail", getId(), "uc_on_logout_fail");
		AppFactory.instance().registerEvent(getContext(), "handler_badget_change_event", getId(), "dealWithBadgetChange", true);
		//设置更新检查间隔时间
		int updataGapMinute = getComponentConfigBean().getPropertyInt("updataGapMinute", 60);
		if(updataGapMinute <= 60) {
			Logger.i("MainComponent", "配置的升级检查间隔时间有误 : " + updataGapMinute+" , 改为默认值 60 min");
			updataGapMinute = 60;
		}
		AppUpdateHandler.getInstance().setExpireTime(updataGapMinute);
		
		//注册检测版本更新事件
		AppFactory.instance().registerEvent(getContext(),"cmp://com.nd.smartcan.appfactory.demo.main_component/check_new_version",getId(), "key_check_new_version_method",true);
		// receiveEvent has no branch for dealWithTagsChange or getNewTabCount, so those two reach
		// super.receiveEvent.
		AppFactory.instance().registerEvent(getContext(),"cmp://com.nd.smartcan.appfactory.demo.main_component/tags_is_modified",getId(), "dealWithTagsChange",true);
		AppFactory.instance().registerEvent(getContext(), "event_send_new_tab_count" ,getId(),"getNewTabCount",true);
		//设置文件传输SDK
		DataTransferConfiguration config = new DataTransferConfiguration.Builder(getContext()).handler(new Handler()).build();
		DataTransfer.getInstance().init(config);
		
		
		//试用期已过期时toast提示
		if(ComponentHelper.isTrialPeriodExpired(getContext(), "trial_period", "trial_period_date")) {
			ComponentHelper.showToast(getContext(), R.string.maincomponent_expired_tips, Toast.LENGTH_LONG);
		}
		
		
		// The crash component is created only when crash reporting is not disabled. Otherwise it
		// stays null, and loginInEvent and onDestroy skip it.
		if(!ComponentHelper.isCrashReportDisabled()) {
			//创建崩溃组件实例
			crashReportComponent = new CrashReportComponent();
			
			//获取崩溃日志组件配置参数对象
			IConfigBean crashReportBean = crashReportComponent.getComponentConfigBean();
			//获取崩溃日志配置参数
			if(crashReportBean != null) {
				String appId = crashReportBean.getProperty("AppId", null);
				// An AppId missing from the crash component's own config is filled in from this
				// component's AppId before init. If both are empty, nothing is set.
				if(appId == null || TextUtils.isEmpty(appId)) {//如果崩溃组件没有配置AppId，则使用main组件的
					appId = getProperty("AppId", null);
					if(!TextUtils.isEmpty(appId)) {
						Logger.w("MainComponent", "使用main组件配置的奔溃日志appid" + appId);
						crashReportBean.setProperty("AppId", appId);
					}
				}
			}
			//初始化奔溃日志组件
			crashReportComponent.initCrashReport(getContext());
		}
		
	}
	
	@Override
	public void loginInEvent(MapScriptable<String, Object> params) {
	    // Login events reach the crash reporter only when it was created in afterInit.
	    if (crashReportComponent != null) {
	        crashReportComponent.loginInEvent(params);
	    }
	}

	@Override
	public void onDestroy() {
		Logger.d("MainComponent", "unregisterInvalidTokenListener");
		UCManager.getInstance().unregisterInvalidTokenListener(invalidTokenListener);
		Logger.d("MainComponent", "unregisterGuestListener");
		UCManager.getInstance().unregisterGuestListener("maincomponent");
		ComponentHelper.release();
		if(crashReportComponent != null) {
			crashReportComponent.onDestroy();
			crashReportComponent = null;
		}
	}

	@Override
	public void goPage(Context context, PageUri uri) {
		// Nothing is started when the context or the uri is missing, or when getPage returns null,
		// as it does for webview and for a logged-in user in guest mode.
		if (context == null || uri == null) {
			return;
		}
		if(uri != null) {
			LogHandler.d("MainComponent", "goPage, pageUri=" + uri.getPageUrl());
		}
		PageWrapper page = getPage(context, uri);
		if (page != null) {
			Intent it = new Intent();
			it.setClassName(context, page.getClassName());
			// A set_tab page only has its source_uri copied onto the intent, which
			// DragGridViewActivity reads when saving.
			if("set_tab".equals(uri.getPageName())) {
				if(uri.getParam() != null && uri.getParam().containsKey("source_uri")) {
					it.putExtra("source_uri", uri.getParam().get("source_uri"));
				}
			} else if(page.getClassName().equals(DragGridViewActivity.class.getName())){
				it.putExtra("is_go_page_for_result", true);
			}else if(page.getClassName().equals(MainContainerActivity.class.getName())) {
				// don't create MainContainerActivity repeatly
				Map<String, String> params = uri.getParam();
				String pageId = null;
				if(params != null && params.containsKey("pageid")){
					pageId = params.get("pageid");
				}
				// A missing or blank pageid falls back to "tab".
				if(pageId == null || TextUtils.isEmpty(pageId.trim())){
					pageId = "tab";
				}
				it.putExtra("pageid", pageId);	
				it.putExtra("key_maincomponent_id", getId());
				// The first launch fixes currentPageId. If the first id is "tab", a later "tab"
				// reuses the container, while a later "home" opens SubMainContainerActivity.
				if(firstPage)
				{
					firstPage = false;
					currentPageId = pageId;
				}
				if(currentPageId.equalsIgnoreCase(pageId))
				{
					// With restart=true, the container is relaunched in a new task with the
					// activities above it cleared. Otherwise an existing instance is brought to
					// the front rather than created again.
					if(uri.getParam() != null && "true".equalsIgnoreCase(uri.getParam().get("restart")))
					{
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP);			
					}
					else
					{
						it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					}
				}
				else
				{
					// Only the class is swapped; the pageid and component id extras set above
					// still go with the intent.
					it.setClassName(context, SubMainContainerActivity.class.getName());
				}
			}
			context.startActivity(it);
		}
	}

	@Override
	public PageWrapper getPage(Context context, PageUri uri) {
		// uri不能为空，并且协议类型必须为cmp
		if (uri != null && "cmp".equals(uri.getProtocol())) {
			if ("main".equals(uri.getPageName())) {
				// Records the end of the timing for opening the main page, using the current time
				// as its value.
				DataCollector.recordEnd(context, "appFactoryPerformance", "app_life_timegopage_main_begin", "" + System.currentTimeMillis());
				//判断是否支持游客模式。
				if(uri.getParam() != null && uri.getParam().containsKey("open_guest_mode")) {
					// Boolean.valueOf gives true only for the string "true", ignoring case. With
					// it true and a user logged in, no page is returned. In every other case the
					// main container is returned.
					boolean isOpenGuestMode = Boolean.valueOf(uri.getParam().get("open_guest_mode"));
					return isOpenGuestMode&&UCManager.getInstance().getCurrentUser() != null?null:new PageWrapper(MainContainerActivity.class.getName());
				}else{
					return new PageWrapper(MainContainerActivity.class.getName());
				}
			} else if ("cmp://com.nd.smartcan.appfactory.demo.main_component/setting".equals(uri.getPageUrl())) {
				return new PageWrapper(SettingsActivity.class.getName());
			}else if ("cmp://com.nd.smartcan.appfactory.demo.main_component/main_self_tab".equals(uri.getPageUrl())) {
				return new PageWrapper(MainSelfTabActivity.class.getName());
			}else if ("set_tab".equals(uri.getPageName())) {
				return new PageWrapper(DragGridViewActivity.class.getName());
			}else if ("benchmark".equals(uri.getPageName())) {
				return new PageWrapper(ShowPerformListActivity.class.getName());
			}else if ("webview".equals(uri.getPageName())) {
				// The webview page is opened through the framework here, and getPage still returns
				// null, so the caller starts nothing of its own.
				String url = ComponentHelper.toWebViewUrl(uri.getPageUrl());
				AppFactory.instance().goPage(context, url);
			}
		}

		return null;
	}

	@Override
	public void goPageForResult(PageUri uri, ICallBackListener listener) {
		if (listener != null && listener.getActivityContext() != null) {
			// Only request code 101 is handled, and it always opens the tab editor. Its params are
			// read from uri, which must not be null.
			if(listener.getRequestCode() == 101) {
					Intent it = new Intent(listener.getActivityContext(), DragGridViewActivity.class);
					if(uri.getParam() != null && uri.getParam().containsKey("source_uri")) {
						it.putExtra("source_uri", uri.getParam().get("source_uri"));
					}
					// The stored activity is tried first, then the parent of the listener's
					// activity. If neither exists, only an error is logged.
					if(activity != null) {
						activity.startActivityForResult(it, listener.getRequestCode());
					} else {
						Activity activity = listener.getActivityContext().getParent();
						if(activity != null) {
							activity.startActivityForResult(it, listener.getRequestCode());
						}else{
							LogHandler.e("MainComponent", "MainContainerActivity为空，无法跳转");
						}
					}
			}
		}
	}

	@Override
	public MapScriptable receiveEvent(Context context, String eventId,
			MapScriptable<String, Object> params) {
		// On logout, a toast is shown, the login page opens, and three broadcasts close the main
		// container, downloads and every screen listening for "finish all activity".
		// DownloadService is then stopped.
		if("uc_on_logout".equalsIgnoreCase(eventId)) {
			Toast.makeText(context, context.getString(R.string.maincomponent_logout_success_chinese), Toast.LENGTH_SHORT).show();
			AppFactory.instance().goPage(context, "cmp://com.nd.sdp.uc_component/login"+"?event=uc_on_logout");
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.nd.smartcan.appfactory.intent.action.FINISH_MAINCONTAINERACTIVITY"));
			context.sendBroadcast(new Intent("com.nd.smartcan.appfactory.intent.action.ACTION_DOWNLOAD_EXIT"));
			context.sendBroadcast(new Intent("finish all activity"));
			
			//当发生登出事件，则停止DownloadService
			context.stopService(new Intent(context,DownloadService.class));
			return null;
		}else if("uc_on_logout_fail".equalsIgnoreCase(eventId)) {
			Code errCode = (Code)params.get("logout_error_code");
			// The NONE_CODE error shows the network-unavailable message. Any other code, or none
			// at all, shows the generic failure text.
			if(errCode != null && errCode == Code.NONE_CODE) {
				Toast.makeText(context, context.getString(R.string.maincomponent_log_out_error)+context.getString(R.string.maincomponent_network_unavailable), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, context.getString(R.string.maincomponent_logout_fail_chinese), Toast.LENGTH_SHORT).show();
			}
			return null;
		}else if("dealWithBadgetChange".equals(eventId)) {
			return dispatchBadgetChange(context, params);
		}else if("key_check_new_version_method".equals(eventId)) { //提供外部方法给业务层调用
			boolean isParamNotNull = params!=null?true:false;
			boolean isContextNotNull = context!=null?true:false;
			LogHandler.i("MainComponent", "收到一个版本检查更新事件------------------------isParamNotNull= "+isParamNotNull+" isContextNotNull ="+isContextNotNull);
			// The message is shown by default and is suppressed only when the param holds a
			// Boolean false. Without a context no check is made, and null is returned below.
			boolean isShowBool = true;
			if(isParamNotNull)
			{
				//判断是否显示更新提示框
				Object isShow =params.get("key_check_new_version_show_message");
				if(null != isShow && (isShow instanceof Boolean))
				{	
					isShowBool = (Boolean) isShow;
					LogHandler.i("MainComponent", "收到一个版本检查更新事件------------开启消息提示------------isShowBool= "+isShowBool);
				}
			}
			if(isContextNotNull)//触发主组件版本请求方法
			{
				ComponentHelper.checkNewVersion(context, isShowBool);
			}
		}
		else
		{
			// Any other event id is left to the base class.
			return super.receiveEvent(context, eventId, params);
		}
		return null;
	}
	
	public MapScriptable dispatchBadgetChange(Context context, MapScriptable<String, Object> params) {
		if(params != null) {
			Object payload = params.get("key_handler_badget_change_event_param");
			String pageName = (String)params.get("key_handler_badget_change_event_param_page_name");
			// Only a BadgetStatus payload reaches the listener. Anything else is just logged.
			boolean isBadgetStatus = payload != null && payload instanceof BadgetStatus?true:false;
			LogHandler.i("MainComponent", "收到一个角标状态改变事件 pageName="+pageName+" 是否有状态内容 "+isBadgetStatus);
			if(isBadgetStatus) {
				BadgetStatus badgetStatus = (BadgetStatus)payload;
				LogHandler.i("MainComponent", "收到一个角标状态改变事件 状态内容 是"+badgetStatus.toString());
				if(badgetChangeListener != null) {
					badgetChangeListener.onChange(pageName, badgetStatus);
				}
			}
		}
		return null;
	}

	@Override
	public BadgetStatus queryBadget(String pageName) {
		// No badge status is kept here; changes are only pushed through the listener.
		return null;
	}

	@Override
	public void registerBadgetChange(String pageName,
			IBadgetChangeListener listener) {
		this.badgetChangeListener = listener;
	}

	@Override
	public void unRegisterBadgetChange(String pageName,
			IBadgetChangeListener listener) {
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public void clearActivity() {
		if(activity != null) {
			activity = null;
		}
	}
	
	// 被踢（InvalidToken）、游客模式（判断登录）
	private OnInvalidTokenListener invalidTokenListener = new OnInvalidTokenListener() {
		@Override
		public void onInvalidToken() {
			// NEW_TASK is required to start an activity from a non-activity context. SINGLE_TOP
			// avoids a second dialog when one is already on top.
			Intent it = new Intent(getContext(), InvalidTokenDialogActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			getContext().startActivity(it);
		}
	};
	
	private OnGuestListener guestListener = new OnGuestListener() {
		@Override
		public void onGuestAccessDenied() {
			Logger.d("MainComponent", "guest mode, goto login page");
			// Sends a denied guest to the login page with guest mode switched off.
			AppFactory.instance().goPage(getContext(), "cmp://com.nd.sdp.uc_component/login?open_guest_mode=false");
		}
	};
	
	private void registerJsBridges() {
		//注册脚本方法
		AppFactory.instance().registerScriptMethod(new UcJsModule());
		AppFactory.instance().registerScriptMethod(new CsJsModule());
		AppFactory.instance().registerScriptMethod(new RestDaoJsModule());
		AppFactory.instance().registerScriptMethod(new LocalStorageJsModule());
		
		//注册PhotoSelectJsBridge
		MapScriptable<String, Object> photoSelectorParam = new MapScriptable<String, Object>();
		photoSelectorParam.put("key_js_object", new JsBridgeMarker());
		// The bridge is exposed under two names separated by a comma.
		photoSelectorParam.put("key_js_name", "PhotoSelector,sdp.photoselector");
		AppFactory.instance().triggerEvent(AppFactory.instance().getApplicationContext(),
						"event_register_appfactory_jsbridge", photoSelectorParam);
		
		//注册DownLoaderJsBridge
		MapScriptable<String, Object> downloaderParam = new MapScriptable<String, Object>();
		downloaderParam.put("key_js_object", JsBridgeFactory.create(getContext()));
		downloaderParam.put("key_js_name", "Downloader," + "sdp.downloader");
		AppFactory.instance().triggerEvent(AppFactory.instance().getApplicationContext(),
						"event_register_appfactory_jsbridge", downloaderParam);
	}
}
