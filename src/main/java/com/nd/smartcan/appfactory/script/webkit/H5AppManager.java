/*
 * Routes H5 page requests into the app factory's page system. goPage, getPage and goPageForResult
 * first ask for the QbSdk web core to be set up, then fetch a PageWrapper from the globally
 * configured webviewForH5AppManager and start its Intent. Core setup is skipped in two cases: when
 * the device model is on the crash list, which clears WebViewConst.isUseX5 so the system WebView
 * is used, and when QbSdk reports the core already inited. Otherwise setup runs inline or on the
 * AppFactory executor. Each instance builds one H5EventCenterManager and passes itself in, so
 * events can also request core setup.
 */
package com.nd.smartcan.appfactory.script.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.webkit.protocolParse.HttpBundleProtocol;
import com.nd.smartcan.appfactory.script.webkit.protocolParse.OnLineProtocol;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewConst;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewUtils;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.SystemInfoUtil;
import com.nd.smartcan.frame.event.IEventCenterManager;
import com.nd.smartcan.webview.WebContainerDelegate;
import com.tencent.smtt.sdk.QbSdk;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

public final class H5AppManager implements IWebViewCoreInitial,IResourceProtocol {

    private final String TAG="H5AppManager";
    /**
     * Created in the constructor with this manager as its IWebViewCoreInitial, so "event_init_x5"
     * and "event_send_open_tab_activity" events call back into initialWebViewCore;
     * getEventCenterManager returns this same instance.
     */
    private H5EventCenterManager h5EventCenterManager=null;
    /**
     * Only its Context is read here, to build HttpBundleProtocol in isUrlResolvable.
     */
    private AppFactoryConfig setConfiguration;

    public H5AppManager(AppFactoryConfig setConfiguration){
        this.setConfiguration=setConfiguration;
        h5EventCenterManager = new H5EventCenterManager(this);
    }

    @Override
    public void goPage(Context context, PageUri page) {
        // The context is narrowed to the application context, which is not an Activity, so the
        // FLAG_ACTIVITY_NEW_TASK branch below is the one that normally runs.
        if(context != null){
            context = context.getApplicationContext();
        }
        // Core setup runs synchronously on the caller's thread before the page is looked up;
        // getPage makes the same call again.
        initialWebViewCore(context , false);
        PageWrapper wrapper = getPage(context , page);
        // A null context still reaches getPage, which returns null for it; nothing is started
        // unless both a wrapper and a context exist.
        if (wrapper == null || context == null) {
            return;
        }
        Intent intent = wrapper.getIntent();
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context.
        if(!(context instanceof  Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Logger.i(TAG , "goPage context is not Activity");
        }
        context.startActivity(intent);
    }

    @Override
    public PageWrapper getPage(Context context, PageUri page) {
        if(context != null){
            context = context.getApplicationContext();
        }
        initialWebViewCore(context , false);
        // The lookup goes to the global AppFactory config rather than to setConfiguration.
        return AppFactory.instance().getApfConfig().webviewForH5AppManager.getPage(context, page);
    }

    @Override
    public void initialize(Map<String, Object> map) {

    }

    @Override
    public void onDestroy() {
        // Tears down the shared JsBridgeManager singleton, which also holds the menus and JS
        // modules that WebViewActivityHelper registers.
        JsBridgeManager.getInstance().destroy();
    }

    @Override
    public void goPageForResult(PageUri page, ICallBackListener callBackListener) {
        if (page == null || callBackListener == null) {
            Logger.w(TAG, "goPageForResult page is null or callBackListener is null");
            return;
        }

        // The listener supplies both the Activity that will receive the result and the request
        // code.
        Activity context = callBackListener.getActivityContext();
        if (context == null) {
            Logger.w(TAG, "context is null");
            return;
        }

        if (!(context instanceof Activity)) {
            Logger.w(TAG, "goPageForResult context is not Activity");
            return;
        }

        // getPage switches to the application context for the lookup, but the Activity itself
        // starts the Intent, so onActivityResult is delivered to it.
        PageWrapper wrapper = getPage(context, page);
        if (wrapper != null) {
            context.startActivityForResult(wrapper.getIntent(), callBackListener.getRequestCode());
        }
    }

    @Override
    public IEventCenterManager getEventCenterManager() {
        return h5EventCenterManager;
    }

    @Override
    public boolean isUrlResolvable(PageUri pageUri) {
		   /*1. 当online协议解析失败时，url格式错误*/
		   /*2. 当http协议解析失败时，当前url不能访问*/
		try{
			if ("online".equals(pageUri.getProtocol())){
				OnLineProtocol onlineProtocol = new OnLineProtocol(new URI(pageUri.getPageUrl()));
				if (onlineProtocol.getUri() == null ){
					Logger.w(TAG , "isUrlResolvable: 当前online协议解析失败 " + pageUri.getPageUrl());
					return false;
				}
			} else if("http".equals(pageUri.getProtocol())){
				HttpBundleProtocol httpBundleProtocol = new HttpBundleProtocol(setConfiguration.getContext(), new URI(pageUri.getPageUrl()));
				if (!httpBundleProtocol.isUrlAvailable()){
					Logger.w(TAG , "isUrlResolvable: 当前http协议解析失败 " + pageUri.getPageUrl());
					return false;
				}
			}

		} catch (URISyntaxException e) {
			Logger.w(TAG , e.getMessage());
			return false;
		}

        return true;
    }

    @Override
    public void initialWebViewCore(final Context context, boolean runInThread) {
        if(context == null){
            return;
        }

        // The crash-list check runs on every call before QbSdk is touched. isUseX5 is a global
        // flag, so clearing it here affects every web container created afterwards.
        if(WebViewUtils.isCrushWhenInitX5(SystemInfoUtil.getModel())){
            Log.i(TAG, "不能初始化X5， 设置x5不可用 ， webview使用系统webkit");
            WebViewConst.isUseX5 = false;
            return;
        }

        // Once QbSdk reports the core inited, repeated calls from every page open return here at
        // no cost.
        if(QbSdk.isTbsCoreInited()){
            return;
        }

        Log.i(TAG, "initX5 内核在goPage/getPage 中触发就是UI线程否则是工作线程, runInThread " + runInThread);

        if(runInThread){
            // The background path lets event handlers request setup without blocking the thread
            // that triggered the event.
            AppFactory.instance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    initX5Environment(context);
                }
            });
        } else {
            initX5Environment(context);
        }

    }

    private void initX5Environment(final Context context) {
        Log.i(TAG, "initX5Environment...start.");

        // QbSdk always receives the application context; the original context is kept only for the
        // Activity check in the callback.
        QbSdk.initX5Environment(context.getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.i(TAG, "initX5Environment...onCoreInitFinished.");
                // WebContainerDelegate needs an Activity. When goPage or getPage passed the
                // application context, the callback only logs and returns.
                if (!(context instanceof Activity)) {
                    Log.w(TAG, "initX5Environment context is not Activity");
                    return;
                }
                // A delegate is built with the current isUseX5 choice and released straight away
                // through onActivityDestory, so none is kept after the callback.
                WebContainerDelegate webContainerDelegate = new WebContainerDelegate((Activity)context , WebViewConst.isUseX5);
                Log.i(TAG, "initX5Environment WebContainerDelegate init");
                webContainerDelegate.onActivityDestory();
            }

            @Override
            public void onViewInitFinished(boolean b) {
                Log.i(TAG, "initX5Environment...onViewInitFinished." + b);
            }
        });
    }
}
