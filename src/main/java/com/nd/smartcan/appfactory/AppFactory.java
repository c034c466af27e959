/*
 * Provides one process-wide object that starts the container framework and then acts as its front
 * door. Initialization runs in a fixed order: skin setup and the performance saver, then storing
 * the config, then the native nativeBuild check, which must return true. After that come the
 * config, component and receiver build and the registration of activity lifecycle callbacks. Once
 * initialized, most public methods call checkConfiguration and delegate to the ProtocolManager,
 * whose "cmp" entry is treated as the ComponentManager for components, events and native pages.
 * Lifecycle callbacks keep a weak reference to the newest activity and post notifications to the
 * registered observer lists, under the class lock. onDestroy releases most of this state so that a
 * later init runs the full build again.
 */
package com.nd.smartcan.appfactory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nd.android.skin.Skin;
import com.nd.android.skin.callback.SkinCallback;
import com.nd.android.smartcan.datacollection.DataCollectionHandler;
import com.nd.android.smartcan.datacollection.DataCollector;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.appfactory.Config.DynamicSkinConfig;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.Receiver.HomeBtnReceiver;
import com.nd.smartcan.appfactory.businessInterface.IActivityLifeCycle;
import com.nd.smartcan.appfactory.businessInterface.IComponentEntryInterface;
import com.nd.smartcan.appfactory.businessInterface.IContainInterface;
import com.nd.smartcan.appfactory.businessInterface.IGetAsertsStrategy;
import com.nd.smartcan.appfactory.businessInterface.IRunnableWithContext;
import com.nd.smartcan.appfactory.businessInterface.IWebViewMenuItem;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfApplication;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfComponent;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.component.HandlerEventInfo;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.component.WebviewObserver;
import com.nd.smartcan.appfactory.dataProvider.DataCenterImp;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IDataCenter;
import com.nd.smartcan.appfactory.defaultfactorybusiness.IPerformSave;
import com.nd.smartcan.appfactory.defaultfactorybusiness.PerformanceEventSave;
import com.nd.smartcan.appfactory.defaultfactorybusiness.SystemEventCom;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.webkit.H5AppManager;
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.utils.DefaultConfigurationFactory;
import com.nd.smartcan.appfactory.utils.IComponentParser;
import com.nd.smartcan.appfactory.utils.JsonFactory;
import com.nd.smartcan.appfactory.utils.JsonComponentParserImp;
import com.nd.smartcan.appfactory.utils.JsonFileUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.utils.StringConvertUtils;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.InitialTaskManager;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.appfactory.vm.ProtocolManager;
import com.nd.smartcan.appfactory.vm.RouteBean;
import com.nd.smartcan.appfactory.vm.event.AppFactoryEventManger;
import com.nd.smartcan.commons.util.language.ReflectHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.core.restful.ClientResourceOption;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.datatransfer.utils.FileUtils;
import com.nd.smartcan.frame.event.IComponentContext;
import com.nd.smartcan.frame.event.IEventCenterManager;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 容器框架总入口
 */
public final class AppFactory {

    /* 默认的app语言类型 */
    public static final String DEFAULT_APP_LANGUAGE = "default";
    static {
        // 加载so库
        try {
            // The catch covers Throwable, so a missing library does not stop the class from
            // loading. The failure only appears later, when init reaches the native nativeBuild
            // call and the runtime throws UnsatisfiedLinkError for the unlinked method.
            System.loadLibrary("apfSecurity");
        } catch (Throwable e) { } /* 捕捉Throwable,防止找不到so库而崩溃 */
    }

    /**
     * Uses double-checked locking on the class. The first null test avoids taking the lock once
     * the instance exists, and the second test inside the lock stops two racing threads from each
     * creating an object. Because the field is volatile, a thread that sees it non-null also sees
     * a fully constructed instance.
     */
    public static AppFactory instance() {
        if (mManager == null) {
            synchronized (AppFactory.class) {
                if (mManager == null) {
                    mManager = new AppFactory();
                }
            }
        }
        return mManager;
    }

    private static final String TAG = "Appfactory";
    /** 错误的调用提示语。 */
    private static final String ERROR_NOT_INIT = "Appfactory must be init with mApfConfig before using";
    /** 默认的容器资源配置方案提示语。 */
    private static final String LOG_INIT_CONFIG = "Initialize Appfactory with mApfConfig"
            + "-------------------begin----------";
    private static final String LOG_INIT_CONFIG_END = "Initialize Appfactory with mApfConfig"
            + "-------------------end----------";
    /** 错误的参数提示语。 */
    private static final String ERROR_INIT_CONFIG_WITH_NULL = "appfactory mApfConfig can not be initialized with null";
    /** 该Manager已经被初始化过提示语。 */
    private static final String WARNING_RE_INIT_CONFIG = "Try to initialize Appfactory which had already been initialized before. To re-init Appfactory with new mApfConfig call Appfactory.onDestroy() at first.";

    /**
     * This event name and the two parameter keys below form the payload that
     * sendLanguageChangeEvent passes to triggerEvent when the in-app language changes.
     */
    private static final String EVENT_APP_LANGUAGE_CHANGED = "event_app_language_changed";
    private static final String PARAM_OLD_APP_LANGUAGE = "old_app_language";
    private static final String PARAM_NEW_APP_LANGUAGE = "new_app_language";

    /** 全局唯一对象。 */
    private static volatile AppFactory mManager = null;
    /** 协议管理器 */
    private ProtocolManager mProtocolManager;
    /* 容器框架的上下文 */
    private volatile AppFactoryConfig mApfConfig;
    /** 事件管理器。 */
    private AppFactoryEventManger mAppFactoryEventManger;
    /**
     * Registered for ACTION_CLOSE_SYSTEM_DIALOGS in afterBuild and unregistered in onDestroy.
     * onDestroy then replaces it with a fresh object so that a later init registers a new
     * receiver.
     */
    private HomeBtnReceiver receiver = new HomeBtnReceiver();
    /** 数据提供对象 */
    private DataCenterImp dataCenterImp = new DataCenterImp();
    
    /**
     * Built by initializeConfig during the build. It stays null before init and after onDestroy,
     * so getConfigManager returns null in those states.
     */
    private ConfigManager configManager;
    
    /** 路由信息 */
    private Map<String, RouteBean> mRouteMap;
    /**
     * Holds the component descriptions. It is set from the list passed to init, parsed from
     * build.json by initializeResource when still null, or replaced by resetConfig after a
     * language change. Event handling, the build, afterBuild and registerComponent all read it.
     */
    private List<ComponentEntry> componentEntries;

    /* performanceEventSave */
    private PerformanceEventSave mPerformanceEventSave = null;

    /** 在主进程启动以后启动的Task */
    private ArrayList<IRunnableWithContext> mTask = new ArrayList<IRunnableWithContext>();

    /* assets获取 策略 */
    private IGetAsertsStrategy mIGetAsertsStrategy;

    /**
     * A weak reference, so the framework does not keep a finished activity alive. It is updated
     * only in onActivityCreated, so it holds the most recently created activity, not necessarily
     * the one on screen.
     */
    private WeakReference<Activity> mCurrentContext;

    /** 框架默认的共用线程池 */
    private Executor mDefaultTaskExecutor;

    /**
     * 普通的Activity观察者。
     */
    private ArrayList<IActivityLifeCycle> mCommonActivityObserverList = new ArrayList<IActivityLifeCycle>();
    /**
     * 容器的Activity观察者，容器的Activity是实现了{@link IContainInterface}标记的Activity。
     */
    private ArrayList<IActivityLifeCycle> mContainerActivityObserverList = new ArrayList<IActivityLifeCycle>();
    /**
     * Forwards each Android lifecycle callback to the matching private onX method, which in turn
     * notifies the observer lists. initializeAppFacAfter registers this callback object and
     * onDestroy unregisters it.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The old reference is cleared before it is replaced, so the previous weak reference
            // no longer points at its activity.
            if (null != mCurrentContext) {
                mCurrentContext.clear();
            }
            mCurrentContext = new WeakReference<Activity>(activity);
            onCreated(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            onStarted(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            onResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            onPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            onStopped(activity);
        }

        // Saving instance state is not passed on to observers.
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            onDestroyed(activity);
        }
    };

    /**
     * Counts the startup tasks through acquire and release sequence numbers. initSkin takes one
     * sequence and its skin callbacks release it.
     */
    private InitialTaskManager mInitialTaskManager = new InitialTaskManager();

    private Handler mHandler = new Handler();

    @SuppressWarnings("deprecation")
    private void alertHacked() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mApfConfig.context, R.string.appfactory_apk_changed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 当容器框架被销毁时被调用。
     */
    public void onDestroy() {
        LogHandler.w(TAG, "AppFactory  onDestroy 方法被调用--------------------------------");
        // Teardown holds the same class lock as init, observer registration, task registration and
        // the posted lifecycle runnables. This keeps those callers from seeing the fields half
        // cleared.
        synchronized (AppFactory.class) {
            try {
                if (mProtocolManager != null) {
                    // The protocol manager is shut down first, while the config it was built from
                    // is still set.
                    mProtocolManager.onDestroy();
                }
                // Unregistering the receiver has its own try, so a receiver that was never
                // registered does not stop the remaining cleanup.
                try {
                    mApfConfig.getContext().unregisterReceiver(receiver);
                } catch (IllegalArgumentException e) {
                    LogHandler.w(TAG, "onDestroy unregisterReceiver error " + e.getMessage());
                }
                ((Application) mApfConfig.getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
                // A new receiver object is created so a later afterBuild registers an instance
                // that was never registered before.
                receiver = new HomeBtnReceiver();
                mProtocolManager = null;
                // After this line checkConfiguration throws, isInited returns false, and the next
                // init takes the full build path instead of the re-init warning.
                mApfConfig = null;
                // Clearing the parsed config makes getEnvironment return null or its default
                // value, and makes initializeCurrentEvn read the file again on a later build.
                configJsonObject = null;
                country=null;
                lang=null;
                if (componentEntries != null) {
                    componentEntries.clear();
                }
                componentEntries = null;
                mIGetAsertsStrategy=null;
                if (configManager != null) {
                    // The config manager gets its own teardown call before the reference is
                    // dropped.
                    configManager.onDestory();
                }
                configManager=null;

                // The data center is set to null and nothing here recreates it, so getDataCenter
                // returns null after onDestroy.
                if(dataCenterImp!=null){
                    dataCenterImp.onDestroy();
                    dataCenterImp=null;
                }
                if(mPerformanceEventSave!=null){
                    mPerformanceEventSave.onDestroy();
                }

                if (mCurrentContext != null) {
                    mCurrentContext.clear();
                }
                mCurrentContext=null;
                // The observer lists are set to null, not just emptied. The register methods then
                // return false, and notObserver reports no observers.
                if (mContainerActivityObserverList != null) {
                    mContainerActivityObserverList.clear();
                }
                mContainerActivityObserverList=null;

                if (mCommonActivityObserverList != null) {
                    mCommonActivityObserverList.clear();
                }
                mCommonActivityObserverList=null;

                // Dropping the executor lets getExecutor lazily create a new pool on its next
                // call.
                if (mDefaultTaskExecutor != null) {
                    mDefaultTaskExecutor=null;
                }
                // Once the list is null, registerTaskAfterMainProcessLaunch silently ignores new
                // tasks and callTask returns at once.
                if (mTask != null) {
                    mTask.clear();
                    mTask=null;
                }

                if(mRouteMap!=null){
                    mRouteMap.clear();
                    mRouteMap=null;
                }
            } catch (Exception e) {
                LogHandler.w(TAG, "onDestroy error " + e.getMessage());
            }
        }
    }

    /**
     * 获取UI线程的handler。
     * 
     * @return 获取UI线程的handler。
     */
    public Handler getUiHandler() {
        // Returns the handler held by the config, not this class's own field. The lifecycle
        // notifications post through this handler.
        checkConfiguration();
        return mApfConfig.mHandler;
    }

    /**
     * 获取指定的协议处理对象。
     * 
     * @param strProtocol
     *            协议字符串。
     * @return 请参考 {@link IResourceProtocol} 。
     */
    public IResourceProtocol getProtocol(String strProtocol) {
        checkConfiguration();
        // Web-style protocol names share one handler. For example, "https", "local" and "online"
        // are all looked up as "http", while any other name such as "cmp" is passed through
        // unchanged.
        final String protocol = "https".equals(strProtocol) || "local".equals(strProtocol)
                || "online".equals(strProtocol) ? "http" : strProtocol;

        return mProtocolManager.getProtocol(protocol);
    }

    /**
     * 获取指定的协议处理对象。
     * 
     * @param typeValue
     *            协议类型。
     * @return 请参考 {@link IResourceProtocol} 。
     */
    public IResourceProtocol getProtocol(ProtocolConstant.TYPE_PROTOCOL typeValue) {
        checkConfiguration();
        IResourceProtocol protocol = null;
        // A null type returns null without asking the protocol manager.
        if (typeValue != null) {
            protocol = mProtocolManager.getProtocol(typeValue.toString());
        }
        return protocol;
    }

    /**
     * 获取指定的组件。
     * 
     * @param comId
     *            组件id。
     * @return 请参考 {@link ComponentBase} 。
     */
    public ComponentBase getComponent(String comId) {
        checkConfiguration();
        ComponentBase component = null;
        // An empty id returns null before any lookup.
        if (TextUtils.isEmpty(comId)) {
            return component;
        }
        // Components are reachable only when the "cmp" protocol is a ComponentManager. Any other
        // handler, or none, gives a null result.
        IResourceProtocol resourceProtocol = mProtocolManager.getProtocol("cmp");
        if (resourceProtocol != null && resourceProtocol instanceof ComponentManager) {
            component = ((ComponentManager) resourceProtocol).getComponent(comId);
        }
        return component;
    }

    /** Every registered component. */
    public List<ComponentBase> getComponents() {
        checkConfiguration();
        IResourceProtocol resourceProtocol = mProtocolManager.getProtocol("cmp");
        // When "cmp" is not a ComponentManager, the caller gets a new empty list instead of null.
        if (resourceProtocol instanceof ComponentManager) {
            return ((ComponentManager) resourceProtocol).getComponents();
        }
        return new ArrayList<ComponentBase>();
    }



    /**
     * 注册当前容器包含的JS模块
     * 
     * @param jsbridge
     *            请参考 {@link IJsModule}
     */
    public void registerScriptMethod(IJsModule jsbridge) {
        JsBridgeManager.getInstance().registerJsBirdge(jsbridge);
    }

    /**
     * 注册在WebView里增加右侧Menu菜单
     * 
     * @param webViewMenuItem
     *            请参考 {@link IWebViewMenuItem}
     */
    public void registerWebViewMenu(IWebViewMenuItem webViewMenuItem) {
        // A null item is ignored without a message. A present item with a blank menu id is
        // rejected with IllegalStateException before it reaches the JS bridge.
        if (webViewMenuItem != null) {
            final String menuId = webViewMenuItem.getMenuId();
            if (menuId == null || menuId.trim().length() == 0) {
                throw new IllegalStateException("注册的菜单id不能为空");
            }
            JsBridgeManager.getInstance().regiesterMenu(webViewMenuItem);
        }
    }

    /**
     * 取消注册在WebView里增加右侧Menu菜单
     * 
     * @param who
     *            取消注册方
     * @param menuId
     *            菜单id
     */
    public void unRegisterWebViewMenu(String who, String menuId) {
        // A blank menu id throws. The caller name is only logged and is not checked.
        if (menuId == null || menuId.trim().length() == 0) {
            throw new IllegalStateException("取消注册的菜单id不能为空");
        }
        Logger.w(TAG, "取消js的注册菜单who " + who + " menuId是" + menuId);
        JsBridgeManager.getInstance().unRegiesterMenu(who, menuId);
    }

    /**
     * 注册监听WebView生命周期的接口
     * 
     * @param who
     *            注册方
     * @param observer
     *            请参考 {@link WebviewObserver}
     */
    public boolean regiesterWebviewObserver(String who, WebviewObserver observer) {
        boolean isRegitered = false;
        // An empty caller name returns false without registering. Otherwise the result is whatever
        // the JS bridge manager reports.
        if (TextUtils.isEmpty(who)) {
            return isRegitered;
        }
        isRegitered =JsBridgeManager.getInstance().regiesterWebviewObserver(who, observer);
        return isRegitered;
    }

    /**
     * 取消注册监听WebView生命周期的接口
     * 
     * @param who
     *            注册方
     */
    public boolean unRegiesterWebviewObserver(String who) {
        boolean withDrawed = false;
        // An empty caller name returns false. Otherwise the result comes from the bridge manager's
        // removal.
        if (TextUtils.isEmpty(who)) {
            return withDrawed;
        }
        withDrawed=JsBridgeManager.getInstance().unRegiesterWebviewObserver(who);
        return withDrawed;
    }


    
    /**
     * 私有构造方法。
     * 
     */
    private AppFactory() {
    }

    /* 当前的uid */
    private long mUid=-1L;

    /**
     * Returns -1 until afterLogin records a user id.
     */
    public long getUid() {
        return mUid;
    }

    /**
     * Only a change of user id reloads the skin. For example, the first login with uid 42 replaces
     * -1 and calls Skin.changeSkin with that user's custom skin path; a second call with 42 calls
     * callback.onSuccess at once. getApplicationContext requires init, so this throws before init
     * when the uid differs.
     */
    public void afterLogin(long uid, SkinCallback callback) {
        // 如果登录的uid与上次登录uid不一致，则重新设置皮肤包
        if (mUid != uid) {
            mUid = uid;
            final Context context = getApplicationContext();
            Skin.changeSkin(context, new DynamicSkinConfig(context).getCustomSkinPath(context), callback);
        } else {
            callback.onSuccess();
        }
    }
    
    /**
     * 注册事件监听。
     * 
     * @param who
     *            用于标识事件订阅方
     * @param type
     *            注册的事件类型
     * @param filter
     *            注册的过滤条件
     */
    public void registerEvent(Context context, String who, String type, String filter ){
        // The "cmp" protocol is cast to ComponentManager without a type test. These event methods
        // therefore depend on initializeProtocol having installed a ComponentManager under "cmp".
        checkConfiguration();
        IResourceProtocol resourceProtocol = mProtocolManager.getProtocol("cmp");
        ((ComponentManager) resourceProtocol).registerEvent(context,who, type, filter);
    }
/**
 * 
 * 
 * @param context
 *            当前的Activity
 * @param who
 *            用于标识事件订阅方
 * @param eventName
 *            注册的事件类型
 * @param filter
 *            注册的过滤条件
 * @param isRegisterOnlyUnderThisContext
 *            是否只在当前的页面注册事件
 */
    public void registerEvent(Context context,String who,String eventName,String filter,boolean isRegisterOnlyUnderThisContext) {
        // Same as the four-argument form, but the last flag, whether the registration is limited
        // to this context, is passed on to the ComponentManager.
        checkConfiguration();
        IResourceProtocol resourceProtocol = mProtocolManager.getProtocol("cmp");
        ((ComponentManager) resourceProtocol).registerEvent(context,who, eventName, filter,isRegisterOnlyUnderThisContext);
    }
    /**
     * 取消事件注册。
     * 
     * @param who
     *            用于标识事件订阅方
     * @param eventName
     *            注册的事件类型
     * @param filter
     *            注册的过滤条件
     * @param isRegisterOnlyUnderThisContext
     *            是否只在当前的页面注册事件
     */
    public void unRegisterEvent(Context context,String who,String eventName,String filter,boolean isRegisterOnlyUnderThisContext) {
        checkConfiguration();
        IResourceProtocol resourceProtocol = mProtocolManager.getProtocol("cmp");
        ((ComponentManager) resourceProtocol).unRegisterEvent(context,who, eventName, filter,isRegisterOnlyUnderThisContext);
    }
    /**
     * 事件触发。
     * 
     * @param context
     *            当前的Activity
     * @param eventName
     *            事件名称
     * @param parameter
     *            事件参数
     */
    public void triggerEvent(Context context, String eventName, MapScriptable parameter) {
        // Dispatch runs in three steps and their order matters. First triggerHandleEvent opens any
        // handler pages that the component entries declare for this event. Next the
        // ComponentManager dispatches with the matched list. Last the framework event manager
        // fires the same event through the component manager's event center.
        checkConfiguration();
        List<HandlerEventInfo> mHandlerEventInfoList = triggerHandleEvent(context, eventName, parameter, componentEntries);
        IResourceProtocol resourceProtocol = mProtocolManager.getProtocol("cmp");
        ((ComponentManager) resourceProtocol).triggerEvent(context,eventName,  parameter,mHandlerEventInfoList);
        // The event is attributed to a component-type context built from the caller's context,
        // with no further data.
        IComponentContext componentContext= AppFactoryEventManger.createComponentContext(context, IComponentContext.ComponentType.Cmp, null);
        IEventCenterManager eventCenterManager=((ComponentManager) resourceProtocol).getEventCenterManager();
        mAppFactoryEventManger.triggerEvent(componentContext, eventName, parameter,eventCenterManager);
    }

    /**
     * 查找组件配置中处理该事件的信息，并跳转到对应的处理页面
     *
     * @param context
     *            当前的Activity
     * @param eventName
     *            事件名称
     * @param parameter
     *            事件参数
     * @param list
     *            组件列表
     */
    private List<HandlerEventInfo> triggerHandleEvent(Context context, String eventName, MapScriptable parameter,List<ComponentEntry> list) {
        // Returns null when the context is null, the event name is empty or there are no component
        // entries. Otherwise it returns every matching HandlerEventInfo, possibly an empty list.
        // Each match with a non-empty handler URL is opened through goPage as it is found. An
        // exception discards the collected list and returns null, but pages already opened stay
        // open.
        List<HandlerEventInfo> mHandlerEventInfoList=null;
        try {

            if(context==null){
                return mHandlerEventInfoList;
            }
            if (TextUtils.isEmpty(eventName)) {
                return mHandlerEventInfoList;
            }
            if (list == null || list.isEmpty()) {
                return mHandlerEventInfoList;
            }
            mHandlerEventInfoList=new ArrayList<HandlerEventInfo>();
            for (ComponentEntry componentEntry : list) {
                List<HandlerEventInfo> mHandlerEventInfo = componentEntry.mHandlerEventInfo;
                if (mHandlerEventInfo != null && mHandlerEventInfo.size() > 0) {
                    for (HandlerEventInfo handlerEventInfo : mHandlerEventInfo) {
                        // The event name comparison ignores case, so a handler declared for
                        // "Login" matches a fired "login".
                        if (handlerEventInfo.getmWantReristerEventName().equalsIgnoreCase(eventName)) {
                            LogHandler.d(TAG, "triggerHandlesEvent " + handlerEventInfo.toString());
                            mHandlerEventInfoList.add(handlerEventInfo);
                            // The handler URL is built from the handler info and the event's
                            // parameters; an empty result opens nothing and is only logged.
                            final String strHandle = StringConvertUtils.parseHandlerUrl(handlerEventInfo, parameter);
                            if (!TextUtils.isEmpty(strHandle)) {
                                goPage(context, strHandle);
                            } else {
                                LogHandler.w(TAG, "triggerHandlesEvent strHandle is null");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogHandler.d(TAG, "triggerHandleEvent error " + e.getMessage());
            mHandlerEventInfoList=null;
        }
        return mHandlerEventInfoList;
    }
    /**
     * 事件触发。
     * 
     * @param context
     *            当前的Activity
     * @param eventName
     *            事件名称
     * @param parameter
     *            事件参数
     */
    public void triggerEventAsync(Context context, String eventName, MapScriptable parameter) {
        // Same three-step order as triggerEvent, except that the ComponentManager step runs its
        // asynchronous dispatch.
        checkConfiguration();
        List<HandlerEventInfo> mHandlerEventInfoList = triggerHandleEvent(context, eventName, parameter, componentEntries);
        IResourceProtocol resourceProtocol = mProtocolManager.getProtocol("cmp");
        ((ComponentManager) resourceProtocol).triggerEventAsync(context,eventName,  parameter,mHandlerEventInfoList);
        IComponentContext componentContext= AppFactoryEventManger.createComponentContext(context, IComponentContext.ComponentType.Cmp, null);
        IEventCenterManager eventCenterManager=((ComponentManager) resourceProtocol).getEventCenterManager();
        mAppFactoryEventManger.triggerEvent(componentContext, eventName, parameter,eventCenterManager);
    }
    /**
     * 事件触发。
     * 
     * @param context
     *            当前的Activity
     * @param eventName
     *            事件名称
     * @param parameter
     *            事件参数
     */
    public MapScriptable[] triggerEventSync(Context context, String eventName, MapScriptable parameter) {
        // Same order as triggerEvent. The returned array comes only from the ComponentManager's
        // synchronous dispatch, which runs before the framework event manager is fired.
        checkConfiguration();
        List<HandlerEventInfo> mHandlerEventInfoList = triggerHandleEvent(context, eventName, parameter, componentEntries);
        IResourceProtocol resourceProtocol = mProtocolManager.getProtocol("cmp");
        MapScriptable[] mapScriptables= ((ComponentManager) resourceProtocol).triggerEventSync(context,eventName,  parameter,mHandlerEventInfoList);
        IComponentContext componentContext= AppFactoryEventManger.createComponentContext(context, IComponentContext.ComponentType.Cmp, null);
        IEventCenterManager eventCenterManager=((ComponentManager) resourceProtocol).getEventCenterManager();
        mAppFactoryEventManger.triggerEvent(componentContext, eventName, parameter,eventCenterManager);
        return mapScriptables;
    }



    /**
     * 指定的协议是否存在。
     * 
     * @param strProtocol
     *            协议字符串。
     * @return true 表示协议存在，false表示协议不存在。
     */
    public boolean existProtocol(String strProtocol) {
        // Unlike getProtocol(String), the name is not mapped, so "https" is checked as "https" and
        // not as "http".
        checkConfiguration();
        return mProtocolManager.existProtocol(strProtocol);
    }

    /**
     * 获取是否被初始化过。
     * 
     * @return true 表示被初始化，false表示未被初始化。
     */
    public boolean isInited() {
        // Reads the config under the class lock so that it agrees with a concurrent init or
        // onDestroy.
        synchronized (AppFactory.class) {
            return mApfConfig != null;
        }
    }

    /**
     * 跳转到指定的界面。
     * 
     * @param context
     *            当前的Activity。
     * @param strUrl
     *            URL字符串。
     */
    public void goPage(Context context, String strUrl) {
        // Navigation steps, in order: map the URL through the route table, validate the result,
        // let a log-level URL consume the call, switch tabs when the parent activity hosts the
        // page, and otherwise hand the page to its protocol handler.
        checkConfiguration();
        // Old page URLs found in the routes file are rewritten to their route target before
        // validation.
        PageUri pageUri = ProtocolUtils.goPageRoute(strUrl, mRouteMap);

        // An invalid or unregistered page returns without opening anything. isValidPageUrl logs
        // the reason.
        if (!isValidPageUrl(pageUri)) {
            return;
        }

        // A URL that ProtocolUtils treats as a log-level change is applied and consumed, and no
        // page opens.
        if (ProtocolUtils.changeLogLevel(context, strUrl)) {
            return;
        }

        // 如果跳转的页面是主页的TabHost中的页面，则跳转到指定的Tab即可
        if (context != null && context instanceof Activity) {
            // Only an activity whose parent implements IContainInterface can switch tabs. The tab
            // check uses the original URL string, not the routed one.
            Activity pareantActivity = ((Activity) context).getParent();
            if (pareantActivity != null && pareantActivity instanceof IContainInterface) {
                IContainInterface containActivity = (IContainInterface) pareantActivity;
                if (containActivity.hasTabPage(strUrl)) {
                    containActivity.goTabPage(strUrl);
                    return;
                }
            }
        }

        // Routes through getProtocol(String), so "https", "online" and "local" pages go to the
        // "http" handler.
        getProtocol(pageUri.getProtocol()).goPage(context, pageUri);
    }

    /**
     * 获取指定的页面。
     * 
     * @param context
     *            当前的Activity。
     * @param pageUri
     *            页面的URI。
     * @return 请参考 {@link PageWrapper}
     */
    public PageWrapper getPage(Context context, PageUri pageUri) {
        checkConfiguration();
        PageWrapper result = null;
        // Invalid URLs give null instead of throwing, so callers must handle a null wrapper.
        if (!isValidPageUrl(pageUri)) {
            Logger.e(TAG, "当前url 协议无效或者为空，请检查 " + (pageUri != null ? pageUri.getPageUrl() : null));
            result = null;
        } else {
            result = getProtocol(pageUri.getProtocol()).getPage(context, pageUri);
        }
        return result;

    }
    

    /**
     * 跳转到指定的界面并返回回调值。
     * 
     * @param pageUri
     *            {@link com.nd.smartcan.appfactory.vm.PageUri} 。
     * @param callBackListener
     *            {@link com.nd.smartcan.appfactory.component.ICallBackListener} 回调监听
     */
    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
        checkConfiguration();
        // Only native component pages can return a result. Any valid non-"cmp" URL is logged and
        // ignored, and the listener is never called.
        if (!isValidPageUrl(pageUri)) {
            Logger.e(TAG, "当前url 协议无效或者为空，请检查 " + (pageUri != null ? pageUri.getPageUrl() : null));
        } else if (!"cmp".equals(pageUri.getProtocol())) {
            Logger.e(TAG, "goPageForResult() 方法目前只支持原生组件 " + pageUri.getPageUrl());
        } else {
            getProtocol("cmp").goPageForResult(pageUri, callBackListener);
        }

    }

    /**
     * 获取 App Factory 的上下文。
     * 
     * @return Context 对象。
     */
    public Context getApplicationContext() {
        // Throws IllegalStateException before init and after onDestroy.
        checkConfiguration();
        return mApfConfig.context;
    }

    /**
     * Null until the event manager is created from the config. triggerEvent dereferences it, so
     * events need that step done first.
     */
    public AppFactoryEventManger getAppFactoryEventManger() {
        return mAppFactoryEventManger;
    }

    /**
     * 获取App 指定的SD卡目录。
     * 
     * @return 路径名
     */
    public String getAppRootSdCardDir(Context context) {
        // Builds the directory as "<SD card path>/<package name>", creating it when missing.
        // Returns null when the context is null, no SD path is available, or creating the
        // directory fails.
        if(context==null){
            Logger.w(TAG,"getAppRootSdCardDir context 参数是空");
            return null;
        }
        File sdDir = FileUtils.getSDPath();
        if(sdDir==null){
            Logger.w(TAG,"getAppRootSdCardDir sd卡不可用");
            return null;
        }
        String packageName = context.getPackageName();
        String fullPath=sdDir.getPath() + File.separator + packageName;
        File appFactory = new File(fullPath);
        if (!appFactory.exists()) {
            boolean result = appFactory.mkdirs();
            if (!result) {
                Logger.w(TAG,"getAppRootSdCardDir sd卡创建文件夹失败,要创建的路径是 "+fullPath);
                return null;
            }
        }
        return appFactory.getPath();
    }

    /**
     * 获取指定的数据存储目录。
     * 
     * @return 路径名
     */
    public String getDataDir(String dirName) {
        // A null or blank name returns null before any context is needed. Otherwise
        // getApplicationContext requires init.
        if(dirName==null){
            return null;
        }

        if(dirName.trim().length()==0){
            return null;
        }
        return ProtocolUtils.getDataDir(getApplicationContext(), dirName);
    }

    /**
     * 获取公共的数据存储目录。
     * 
     * @return 路径名
     */
    public String getPublicDataDir() {
        // The shared data directory is the data directory named "public".
        return ProtocolUtils.getDataDir(getApplicationContext(), "public");
    }

    /**
     * 初始化容器框架
     *
     * @param list
     *            组件列表
     */
    public void init(AppFactoryConfig apfConfig, List<ComponentEntry> list) {
        // The component list is stored before the config is checked, so a null config still
        // replaces componentEntries before the exception. On the first call buildBefore sets
        // mApfConfig, which lets getApplicationContext work for nativeBuild. When nativeBuild
        // returns false, init returns with the config already set: later calls see isInited true
        // and take the re-init branch, and buildAfter and initializeAppFacAfter have not run.
        synchronized (AppFactory.class) {
            componentEntriesNotNull(list);
            // This timestamp is passed on so that initializeAppFacAfter can record the total init
            // time.
            long build = System.currentTimeMillis();
            if (apfConfig == null) {
                throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
            }
            if (mApfConfig == null) {
                buildBefore(apfConfig);
                if(!nativeBuild(getApplicationContext(), this)) {
                    return;
                }
                buildAfter(apfConfig);
            } else {
                // A repeated call keeps the first config. The component list given to this call,
                // however, has already replaced the stored one.
                Log.w(TAG, WARNING_RE_INIT_CONFIG);
            }
            // This runs on every call, including a repeated init that only logged the warning, so
            // the activity lifecycle callbacks are registered again, replacing the earlier registration.
            initializeAppFacAfter(apfConfig, build);
        }

    }

    /**
     * Public, and throws IllegalArgumentException for a null or empty list. It stores the caller's
     * list object as given.
     */
    public void componentEntriesNotNull(List<ComponentEntry> list) {
        if (list == null || list.isEmpty()) {
            throw new IllegalArgumentException("第二个参数不能为空");
        } else {
            this.componentEntries = list;
        }
    }

    /**
     * 初始化容器框架
     *
     * @param apfConfig
     */
    @Deprecated
    public void init(AppFactoryConfig apfConfig) {
        // Same flow as the two-argument init, but it leaves componentEntries untouched. The build
        // then uses whatever list is already stored, and initializeResource parses one from
        // build.json when it is null.
        synchronized (AppFactory.class) {
            long build = System.currentTimeMillis();
            if (apfConfig == null) {
                throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
            }
            if (mApfConfig == null) {
                buildBefore(apfConfig);
                if(!nativeBuild(getApplicationContext(), this)) {
                    return;
                }
                buildAfter(apfConfig);
            } else {
                Log.w(TAG, WARNING_RE_INIT_CONFIG);
            }
            initializeAppFacAfter(apfConfig, build);
        }
    }


    /** 当前的环境id。 */
    private int mCurrentCompile = 0;
    
    /**
     * 通过key值获取在配置文件assets目录下的config文件中的字段值。
     * 
     * @param key
     *            配置文件中的字段名称。
     * @return 与key值字段相对应的value值。
     */
    public final String getEnvironment(String key) {
        // Returns null for an empty key or before config.json is loaded. For a missing key,
        // org.json optString returns an empty string, and non-string values come back as their
        // string form.
        if (TextUtils.isEmpty(key) || configJsonObject == null) {
            return null;
        }
        return configJsonObject.optString(key);
    }

    /**
     * 通过key值获取在配置文件assets目录下的config文件中的字段值。
     * 
     * @param key
     *            配置文件中的字段名称。
     * @param defaultValue
     *            默认的返回值，当key值字段不存在时返回该值。
     * @return 与key值字段相对应的value值 或者在key值不存在时返回defaultValue。
     */
    public final String getEnvironment(String key, String defaultValue) {
        // The default applies to an empty key, an unloaded config, and a key that config.json
        // lacks.
        if (TextUtils.isEmpty(key) || configJsonObject == null) {
            return defaultValue;
        }
        return configJsonObject.optString(key, defaultValue);
    }
    /**
     * Empty or null means the default language, as getAppLanguageType reports.
     */
    private String mAppLanguageType;//app内部语言

    /**
     * 获取配置管理器。
     * 
     * @return 配置管理器 {@link com.nd.smartcan.appfactory.Config.IConfigManager}。 。
     */
    public final IConfigManager getConfigManager() {
        return configManager;
    }

    /** 当前的语言环境。 */
    private String lang = null;

    /**
     * 获取当前语言环境。
     * 
     * @return 语言环境。
     */
    public String getLang() {
        // Captured from the JVM default Locale when build runs. It is not updated by an in-app
        // language change and is null after onDestroy.
        return lang;
    }

    /** 当前的国家环境。 */
    private String country = null;

    /**
     * 获取当前国家环境。
     * 
     * @return 获取国家环境。
     */
    public String getCountry() {
        return country;
    }

    
    /**
     * 获取当前读取assets策略s。
     * 
     * @return 获取当前读取assets策略。
     */
    public IGetAsertsStrategy getIGetAsertsStrategy() {
        return mIGetAsertsStrategy;
    }

    /**
     * 设置当前读取assets策略s。
     * 
     * 
     * @return 设置当前读取assets策略。
     */
    public boolean setIgetAsertsStrategy(String who, IGetAsertsStrategy iGetAsertsStrategy) {
        // The new strategy is stored only when ConfigUtils.checkIGetAsertsStrategy accepts the
        // pair of current and new strategies. The return value says whether it was stored.
        Logger.d(TAG, who + " 触发了设置读取assets文件夹策略");
        boolean isSet = false;
        if (ConfigUtils.checkIGetAsertsStrategy(mIGetAsertsStrategy, iGetAsertsStrategy)) {
            isSet = true;
            this.mIGetAsertsStrategy = iGetAsertsStrategy;
        } else {
            isSet = false;
        }
        return isSet;
    }


    /** 配置文件中格式化之后的json对象。 */
    private JSONObject configJsonObject;
    /** 组件实体管理类。*/
    private IComponentEntryInterface componentEntryInterface;

    /**
     * 设置容器的当前语言列表。
     * 
     * @param context
     *            当前的Activity。
     * @param env
     *            当前的国家化语言。
     * @return true 表示设置成功，false表示设置失败。
     */
    public boolean setAppLanguageType(Context context, String env) {
        // The public form always takes the non-init path, which persists the choice, fires the
        // change event and may restart the app.
        return setAppLanguageType(context, env, false);
    }
    /**
     * 获取app内语言名
     * 
     * @return 语言名
     */
    public String getAppLanguageType() {
        // Falls back to "default" when no language has been set.
        return TextUtils.isEmpty(mAppLanguageType) ? DEFAULT_APP_LANGUAGE : mAppLanguageType;
    }

    /**
     * 获取APP的国际化语言列表。
     * 
     * @return 语言列表。
     */
    public JSONObject getAppSupportedLanguages() {
        JSONObject languagesObject = null;
        if (configJsonObject != null) {
            // The "i18n" object of config.json. It is null when the key is absent, is not an
            // object, or the file has not been loaded.
            languagesObject = configJsonObject.optJSONObject("i18n");
        }
        return languagesObject;
    }

    /**
     * IDataCenter
     */

    public IDataCenter getDataCenter(){
        // Null after onDestroy, because teardown drops this object without recreating it.
        return dataCenterImp;
    }

    /**
     * get {@link IPerformSave} object.
     * @return
     */
    public IPerformSave getPerformSave(){
        // Null until buildBefore creates the saver.
        return mPerformanceEventSave;
    }

    /**
     * 设置组件实体接口，只接受 ContainerApplication 的第一次设置
     * @param who
     * @param iComponentEntryInterface
     */
    public void setComponentEntryInterface(String who,IComponentEntryInterface iComponentEntryInterface){
        Logger.d(TAG,who+" 调用了 setComponentEntryInterface");
        // Only the caller named "ContainerApplication" can set this, and only the first time. Any
        // other call is logged and ignored.
        if("ContainerApplication".equals(who)){
            if(componentEntryInterface==null) {
                componentEntryInterface=iComponentEntryInterface;
            }
        }
    }

    public void injectJsModule(IJsModule jsModule) {
        // A null module, or one whose entry name is blank, is logged and skipped instead of being
        // registered.
        if (jsModule == null) {
            Logger.w(TAG, "注入的jsModule发现是null 不能注入");
            return;
        } else {
            String name = jsModule.getEntryName();
            if (name == null || name.trim().length() == 0) {
                Logger.w(TAG, "注入的jsModule发现是name 是空，不能注入");
                return;
            }
        }
        JsBridgeManager.getInstance().registerJsBirdge(jsModule);
    }

    /**
     * Registers a Java class under the given name with the JS bridge; no argument is checked here.
     */
    public void injectClassToJs(String name, Class<?> classObj) {
        JsBridgeManager.getInstance().registerJsClassBridge(name, classObj);
    }


    /**
     * 初始化之前获取语言环境名
     *
     * @param context
     * @return
     */
    public String getLangBeforeInit(Context context) {
        // Works before init. As a side effect it loads config.json into configJsonObject, so
        // getEnvironment works early and initializeCurrentEvn later reuses the parsed object. The
        // language comes from the "local_config" preference, or "default" when that is empty,
        // mapped through ConfigUtils.getEnableLanguageName.
        if (context == null) {
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
        }
        String configFilePath = ProtocolUtils.getAssertAppFactoryRoot()+"app" + File.separator + "config.json";
        String jsonString = JsonFileUtils.getJosnFromFile(context, configFilePath);
        if (jsonString != null) {
            try {
                jsonString = jsonString.trim();
                configJsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                LogHandler.e(TAG, configFilePath + " 失败，请检查文件是否存在并且符合json语法" + e.getMessage());
            }
        }

        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
        String env = sharedPreferencesUtil.getString("local_config");
        Logger.i(TAG, "getLangBeforeInit, " + "env = " + env);

        if (TextUtils.isEmpty(env)) {
            env = DEFAULT_APP_LANGUAGE;
        }
        String resConfig = ConfigUtils.getEnableLanguageName(env);

        return resConfig;
    }

    /**
     * 根据一个任务来申请启动AppFactory事件序号
     * 
     * @param task
     *            任务名称
     * @return 事件序号
     */
    public int acquireInitialTaskSep(String task) {
        // Each startup task takes a sequence number here and must hand it back through
        // releaseInitailTaskSep.
        return mInitialTaskManager.acquire(task);
    }

    /**
     * 释放启动事件序号
     * 
     * @param seq
     *            事件序号
     */
    public void releaseInitailTaskSep(int seq) {
        mInitialTaskManager.releas(seq);
    }

    /**
     * 开始启动任务倒计时
     */
    public void startInitialTaskCountdown() {
        mInitialTaskManager.startCountdown();
    }

    /**
     * 应用启动任务结束，进入容器后，应用所有任务结束的回调
     */
    public void setInitialTaskListener(InitialTaskManager.IInitailTaskListener listener) {
        mInitialTaskManager.setInitialTaskListener(listener);
    }

    /**
     * 获取当前的Activity上下文。
     * 
     * @return 当前的Activity.
     */
    public Context getCurrentActivityContext() {
        // Returns null when no activity has been created since the callbacks were registered, or
        // when the last one has been garbage collected.
        checkConfiguration();
        return  mCurrentContext != null?mCurrentContext.get():null;
    }

    /**
     * 注册一个普通Activity生命周期观察者。
     * 
     * @param activityObserver
     *            {@link com.nd.smartcan.appfactory.businessInterface.IActivityLifeCycle}
     *            。
     * @return true表示注册成功，false表示注册失败。
     */

    public boolean registerLifeCycleObserver(IActivityLifeCycle activityObserver) {
        // A null observer returns false. An observer with a blank name throws
        // IllegalStateException. The list is an ArrayList, so registering the same observer twice
        // notifies it twice.
        boolean registed = false;
        checkConfiguration();
        if (activityObserver != null) {
            if (activityObserver != null && (activityObserver.getName() == null || activityObserver.getName().trim().length() == 0)) {
                throw new IllegalStateException("registerLifeCycleObserver 注册的观察者中getName不能为空");
            }

            // Adding under the class lock keeps the list from changing while a posted notification
            // runnable, which iterates under the same lock, is walking it.
            synchronized (AppFactory.class) {
                if(mCommonActivityObserverList!=null){
                    mCommonActivityObserverList.add(activityObserver);
                    Logger.w(TAG, "registerLifeCycleObserver---------" + activityObserver.getName());
                    registed=true;
                }
            }
        }
        return registed;
    }

    /**
     * 注册一个Activity生命周期观察者。
     * 
     * @param activityObserver
     *            {@link com.nd.smartcan.appfactory.businessInterface.IActivityLifeCycle}
     *            。
     * @param isContainer
     *            true : 容器 Activity 生命周期观察者, false : 非容器 Activity 生命周期观察者
     * @return true表示注册成功，false表示注册失败。
     */
    public boolean registerLifeCycleObserver(IActivityLifeCycle activityObserver, boolean isContainer) {
        // Chooses the list by the flag. Container observers are notified only for activities that
        // implement IContainInterface, while common observers hear about every activity. Returns
        // false after onDestroy has nulled the chosen list.
        boolean registed=false;
        checkConfiguration();
        if (activityObserver != null) {
            if (activityObserver != null && (activityObserver.getName() == null || activityObserver.getName().trim().length() == 0)) {
                throw new IllegalStateException("registerLifeCycleObserver 注册的观察者中getName不能为空");
            }

            synchronized (AppFactory.class) {
                if (isContainer) {
                    if(mContainerActivityObserverList!=null){
                        mContainerActivityObserverList.add(activityObserver);
                        registed=true;
                        Logger.w(TAG, "registerLifeCycleObserver---------" + activityObserver.getName() + "---" + isContainer);
                    }
                } else {
                    if(mCommonActivityObserverList!=null) {
                        mCommonActivityObserverList.add(activityObserver);
                        registed=true;
                        Logger.w(TAG, "registerLifeCycleObserver---------" + activityObserver.getName() + "---" + isContainer);
                    }
                }
            }
        }
        return registed;
    }


    /**
     * 取消注册生命周期观察者。同时取消普通的Activity的观察者以及容器Activity的观察者。
     * 
     * @param activityObserver
     *            {@link com.nd.smartcan.appfactory.businessInterface.IActivityLifeCycle}
     *            。
     * @return true表示取消注册成功，false表示取消失败。
     */
    public boolean unRegisterLifeCycleObserver(IActivityLifeCycle activityObserver) {
        // Removes one occurrence from each list. The result is true whenever at least one list
        // exists, even if the observer was never registered.
        boolean unRegisterSucess=false;
        if (activityObserver != null) {
            synchronized (AppFactory.class) {
                if(mContainerActivityObserverList!=null) {
                    mContainerActivityObserverList.remove(activityObserver);
                    unRegisterSucess=true;
                    Logger.w(TAG, "unRegisterLifeCycleObserver---------" + (activityObserver != null ? activityObserver.getName() : ""));
                }

                if(mCommonActivityObserverList!=null) {
                    mCommonActivityObserverList.remove(activityObserver);
                    unRegisterSucess=true;
                    Logger.w(TAG, "unRegisterLifeCycleObserver---------" + (activityObserver != null ? activityObserver.getName() : ""));
                }
            }
        }
        return unRegisterSucess;
    }

    /**
     * 获取框架默认的共用线程池
     * 
     * @return 框架默认的共用线程池
     */
    public Executor getExecutor() {
        // The fast path reads the field without the lock. Only the creation step is locked and
        // checked again.
        if (mDefaultTaskExecutor != null) {
            return mDefaultTaskExecutor;
        }
        synchronized (AppFactory.class) {
            if (mDefaultTaskExecutor == null) {
                // This is created lazily, at most once, under the class lock. Thread priority is
                // NORM_PRIORITY minus 2, which is 3, and the pool size is 5.
                mDefaultTaskExecutor = DefaultConfigurationFactory.createExecutor(AppFactoryConfig.Builder.DEFAULT_THREAD_POOL_SIZE,
                        Thread.NORM_PRIORITY - 2, AppFactoryConfig.Builder.DEFAULT_TASK_PROCESSING_TYPE);
            }
        }
        return mDefaultTaskExecutor;
    }

    /**
     * 注册在主进程启动以后启动的Task
     * 
     * @param context
     */
    public void registerTaskAfterMainProcessLaunch(IRunnableWithContext context) {
        // A null task is ignored, and so is any task after onDestroy has nulled the list.
        if (context == null) {
            return;
        }
        synchronized (AppFactory.class) {
            if (mTask != null) {
                mTask.add(context);
            }
        }

    }

    /**
     * 取消注册主进程启动以后启动的Task
     * 
     * @param context
     */
    public void unRegisterTaskAfterMainProcessLaunch(IRunnableWithContext context) {
        if (context == null) {
            return;
        }
        synchronized (AppFactory.class) {
            if (mTask != null) {
                mTask.remove(context);
            }
        }
    }

    /**
     * 在启动页中调用已注册的Task，并等待全部完成
     * 
     * @param ctx
     */
    public void callTask(final Context ctx) {
        // Runs only for an Activity whose class name contains "SplashActivity". In that case every
        // registered task runs on the config's task executor while the calling thread blocks until
        // all of them have finished.
        if (mTask == null) {
            return;
        }
        if (ctx == null) {
            return;
        }
        if (!(ctx instanceof Activity)) {
            return;
        }
        if (!ctx.getClass().getName().contains("SplashActivity")) {
            return;
        }

        // The class lock is held only while the task list is copied, so a task may call methods
        // that synchronize on AppFactory.class while this thread waits.
        final ArrayList<IRunnableWithContext> tasks;
        synchronized (AppFactory.class) {
            tasks = new ArrayList<IRunnableWithContext>(mTask);
        }
        {
            final int len = tasks.size();
            if (len > 0) {
                long startTime = System.currentTimeMillis();
                // One latch count per task, so await returns only after every task has counted
                // down.
                final CountDownLatch countDownLatch = new CountDownLatch(len);
                // Tasks get the application context, not the splash activity itself.
                final Context appContext = ctx.getApplicationContext();
                for (int i = 0; i < len; i++) {
                    final IRunnableWithContext runTask = tasks.get(i);
                    // Runs on the executor held by the config, not on the lazily built pool that
                    // getExecutor returns.
                    mApfConfig.mTaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                long time = System.currentTimeMillis();
                                runTask.call(appContext);
                                long interval = System.currentTimeMillis() - time;
                                // 记录每个Task调用的耗时
                                Logger.i(TAG, "callTask " + runTask.getClass().getName() + " 调用耗时 " + (interval));
                            } catch (Exception e) {
                                Logger.w(TAG, " callTask 调用异常" + runTask.getClass().getName() + "-------------------" + e.getMessage());
                            }
                            // countDown sits after the try and catch, so a task that throws an
                            // Exception still releases its count.
                            countDownLatch.countDown();
                        }
                    });
                }
                try {
                    // If the wait is interrupted, it ends early and the total time is still
                    // recorded.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    Logger.w(TAG, " callTask countDownLatch.await() -------------------" + e.getMessage());
                }

                long interval = System.currentTimeMillis() - startTime;
                Logger.i(TAG, "callTask  总的调用耗时 " + (interval));
                
                // 记录总的调用耗时
                DataCollector.recordEnd(ctx, "appFactoryPerformance",
                        "app_life_timebusiness_all_just_one", interval + "");

            }

        }
    }

    /** 显示启动信息 */
    public void buildBefore(final AppFactoryConfig apfConfig) {
        // Starts the skin loading on its own thread, with a task sequence held until it finishes.
        // It then registers the performance saver under the same "appFactoryPerformance" key that
        // the later timing records use. The config is stored last, and from then on
        // checkConfiguration passes.
        Log.i(TAG, LOG_INIT_CONFIG);
        initSkin(apfConfig.context);

        // 增加数据集合业务逻辑类
        mPerformanceEventSave=new PerformanceEventSave(apfConfig.context);
        DataCollectionHandler.registerEventSaver("appFactoryPerformance",mPerformanceEventSave );

        mApfConfig = apfConfig;

    }

    /** 显示启动信息 */
    public void buildAfter(final AppFactoryConfig apfConfig) {
        // Builds the config and components first, then starts the startup-task countdown, then
        // runs afterBuild and records how long that step took.
        build(apfConfig);
        instance().startInitialTaskCountdown();

        // 业务记录构建数据结束的时间
        long build = System.currentTimeMillis();
        afterBuild(apfConfig);
        long interval = System.currentTimeMillis() - build;
        DataCollector.recordEnd(apfConfig.getContext(), "appFactoryPerformance",
                "app_life_timeend_business_com_after_ini", interval + "");
        Log.d(TAG, LOG_INIT_CONFIG_END);
    }

    /**
     *
     * @param apfConfig
     * @param build
     */
    public void initializeAppFacAfter(final AppFactoryConfig apfConfig, final long build) {
        // The network converter switch follows isOpenDns, which reads config.json, so the config
        // must already be loaded when this runs.
        boolean openDns = isOpenDns();
        LogHandler.i(TAG, "is open DNS " + openDns);
        ClientResourceOption.enableNetworkConverter(openDns);

        // The log level is set on a new thread, and a failure is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ProtocolUtils.setLogConfig(isProduct());
                } catch (Exception e) {
                    Log.w(TAG, "1:设置log4j级别放到异步线程中-------------------------出现问题，不影响其它功能");
                }
            }
        }).start();

        ((Application) apfConfig.getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        ((Application) apfConfig.getContext().getApplicationContext()).registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        // The recorded time covers everything since the timestamp taken at the start of init.
        long end = System.currentTimeMillis();
        long interval = end - build;
        DataCollector.recordEnd(apfConfig.getContext(), "appFactoryPerformance",
                "app_life_timeend_appfactory", interval + "");
        DataCollector.recordEnd(apfConfig.getContext(), "appFactoryPerformance",
                "app_life_timeend_maf", AppContextUtils.getMafInitMilTime() + "");
    }

    /**
     * 判断是否是线上环境
     *
     * @return
     */
    private boolean isEnvProduct() {
        boolean isReleaseEnv = false;
        String envId = getEnvironment("env");
        if (!TextUtils.isEmpty(envId)) {
            envId = envId.toLowerCase().trim();
        }
        if ("8".equals(envId) || "9".equals(envId)) {
            isReleaseEnv = true;
        }
        return isReleaseEnv;
    }

    /**
     * 判断是否是AWS环境
     *
     * @return
     */
    private boolean isAwsProduct() {
        // True only when config.json's "env" value, trimmed and lowercased, is exactly "10".
        boolean isReleaseEnv = false;
        String envId = getEnvironment("env");
        if (!TextUtils.isEmpty(envId)) {
            envId = envId.toLowerCase().trim();
        }
        if ("10".equals(envId)) {
            isReleaseEnv = true;
        }
        return isReleaseEnv;
    }

    /**
     * 判断是否是正式环境
     *
     * @return
     */
    private boolean isProduct() {
        // True only when "stage", trimmed and lowercased, equals "release". For example, " Release
        // " gives true, and a missing stage gives false.
        boolean isRelease = false;
        String stage = getEnvironment("stage");
        if (!TextUtils.isEmpty(stage)) {
            stage = stage.toLowerCase().trim();
        }
        if ("release".equals(stage)) {
            isRelease = true;
        }
        return isRelease;
    }

    /**
     * 是否开启DNS
     *
     * @return
     */
    private boolean isOpenDns() {
        // True when env is "10". Otherwise it is true only when stage is "release" and env is "8",
        // "9" or "5". For example, stage "release" with env "5" gives true, and stage "debug" with
        // env "8" gives false.
        String stage = getEnvironment("stage");
        String envId = getEnvironment("env");

        boolean result;
        if (isAwsProduct()) {
            result = true;
        } else {
            if (!TextUtils.isEmpty(stage)) {
                stage = stage.toLowerCase().trim();
            }

            if (!TextUtils.isEmpty(envId)) {
                envId = envId.toLowerCase().trim();
            }

            result = (("release".equals(stage)) && ("8".equals(envId) || "9".equals(envId) || "5".equals(envId)))
                    || "10".equals(envId);
        }

        return result;
    }

    /**
     * 获取该框架的上下文。
     * 
     * @return framework context。如果框架没有被初始化，则返回null。
     */
    public AppFactoryConfig getApfConfig() {
        // Null before init and after onDestroy; unlike most getters it does not throw.
        return mApfConfig;
    }

    /**
     * 检查配置。
     */
    public void checkConfiguration() {
        // Most public entry points call this first, so using them before init fails fast with
        // IllegalStateException.
        if (mApfConfig == null) {
            throw new IllegalStateException(ERROR_NOT_INIT);
        }
    }

    /**
     * 检查指定的URL的协议是否被支持。
     * 
     * @param pageUri
     *            URL字符串。
     * @return true 表示该URL的协议存在，false表示该URL错误。
     */
    public boolean isValidPageUrl(PageUri pageUri) {
        // A null URI returns false without requiring init. Invalid URIs give false. Non-"cmp" URIs
        // are accepted only for http, https, online and local. A "cmp" URI is accepted only when
        // its plugin id is a registered component.
        if (pageUri == null) {
            return false;
        }
        checkConfiguration();
        try {
            if (!pageUri.isValid()) {
                Logger.e(TAG, "当前url 协议无效或者为空，请检查 " + pageUri.getPageUrl());
                return false;
            }
            // For example, "local" passes here without any lookup, while a protocol such as "ftp"
            // returns false.
            if (!"cmp".equals(pageUri.getProtocol())) {
                if ("http".equals(pageUri.getProtocol()) || "https".equals(pageUri.getProtocol())
                        || "online".equals(pageUri.getProtocol()) || "local".equals(pageUri.getProtocol())) {
                    return true;
                }
                return false; // 其它的协议
            }
            String comId = pageUri.getPlugin();
            if (mProtocolManager == null) {
                LogHandler.w(TAG, "mProtocolManager is  null");
                return false;
            }
            IResourceProtocol resourceProtocol = mProtocolManager.getProtocol("cmp");
            if (resourceProtocol != null) {
                // The cast has no type test; if "cmp" were some other handler, the
                // ClassCastException would be caught below and the URL reported invalid.
                boolean registered = ((ComponentManager) resourceProtocol).haveRegister(comId);
                if (!registered) {
                    Logger.e(TAG, "当前url 中的组件 comId=" + comId + "未注册，请检查 " + pageUri.getPageUrl());
                }
                return registered;
            }
        } catch (Exception e) {
            LogHandler.w(TAG, "isValidPageUrl error " + e.getMessage());
        }
        return false;

    }

    /**
     * 初始化容器框架。
     * 
     * @param apfConfig
     */
    private void build(AppFactoryConfig apfConfig) {
        // 初始化配置
        initializeConfig(apfConfig, this.componentEntries);
        // 初始化组件
        long build = System.currentTimeMillis();
        // Only the component initialization is timed and recorded.
        initializeComponent();
        long interval = System.currentTimeMillis() - build;
        DataCollector.recordEnd(apfConfig.getContext(), "appFactoryPerformance",
                "app_life_timeend_business_com", interval + "");
        // 获取当前 国家
        country = Locale.getDefault().getCountry();
        // 获取当前语言环境
        lang = Locale.getDefault().getLanguage();
        // country and lang reflect the default Locale at the moment of the build.
        LogHandler.i(TAG, "当前国家是 " + country + "当前语言环境是 " + lang);
    }

    /**
     * The sequence is taken on the calling thread before the skin thread starts. Both the success
     * and the failure callbacks release it, so it is held only until Skin reports a result.
     */
    private void initSkin(final Context context) {
        // 申请启动任务序号，换肤结束后释放
        final int seq = instance().acquireInitialTaskSep("AppFactory");
        new Thread(new Runnable() {

            @Override
            public void run() {

                Skin.init(context, new DynamicSkinConfig(context), new SkinCallback() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess() {
                        instance().releaseInitailTaskSep(seq);
                    }

                    @Override
                    public void onFailed() {
                        instance().releaseInitailTaskSep(seq);
                    }

                });
            }
        }).start();
    }

    /**
     * 初始化事件管理器。
     */
    private void initializeEventManeger() {
        // The event manager is built from the stored config, so it must be created after
        // mApfConfig is set.
        mAppFactoryEventManger = new AppFactoryEventManger(mApfConfig);
    }

    /**
     * 初始化当前的环境ID
     * 
     */
    private void initializeCurrentEvn() {
        // Reuses the config parsed by getLangBeforeInit when present; otherwise it reads
        // config.json itself.
        final String configFilePath = ProtocolUtils.getAssertAppFactoryRoot()+"app" + File.separator + "config.json";
        if (configJsonObject == null) {
            String jsonString = JsonFileUtils.getJosnFromFile(mApfConfig.getContext(), configFilePath);
            if (jsonString != null) {
                try {
                    jsonString = jsonString.trim();
                    configJsonObject = new JSONObject(jsonString);
                } catch (JSONException e) {
                    LogHandler.e(TAG, configFilePath + " 失败，请检查文件是否存在并且符合json语法" + e.getMessage());
                }
            }
        }

        // optInt gives 0 when "env" is missing or not numeric.
        mCurrentCompile = configJsonObject.optInt("env");
        LogHandler.i(TAG, configFilePath + " 中的 env= " + mCurrentCompile);
    }

    /**
     * 构建完成后的处理。
     * 
     * @param apfConfig 配置类。
     */
    private void afterBuild(AppFactoryConfig apfConfig) {
        // The protocol manager's post-build step receives the final component list. After it, the
        // receiver starts listening for ACTION_CLOSE_SYSTEM_DIALOGS, the broadcast Android sends
        // when system dialogs close, such as on a home key press.
        mProtocolManager.afterBuild(componentEntries);
        // 注册home 按键的监听事件
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        apfConfig.getContext().registerReceiver(receiver, filter);

    }

    /**
     * 组件列表为空时，从组件配置文件中解析组件列表。
     */
    private void initializeResource() {
        // Runs only when no component list is stored yet. It parses build.json and announce.json
        // from the components folder under the current local language's config path.
        if (componentEntries == null) {
            IComponentParser componentParser = new JsonComponentParserImp();
            final String currentLocalEnv = ProtocolUtils.getLocalConfig();
            String configPrePath = ProtocolUtils.getConfigPrePath(mApfConfig.getContext(), currentLocalEnv);
            String componentPath = configPrePath + "/components/build.json";
            String writeComponetPath = configPrePath + "/components/announce.json";
            componentParser.init(mApfConfig.getContext(), componentPath, writeComponetPath);
            componentEntries = componentParser.getComponentEntries();
            Logger.i(TAG, "组件配置数据还没有初始化,需要初始化");
        }
    }

    /** 初始化配置信息。 */
    private void initializeConfig(AppFactoryConfig apfConfig, List<ComponentEntry> list) {
        // 初始化路由
        mRouteMap = ProtocolUtils.parseRouteToRouteBean(apfConfig.context, "app_factory/app/routes.json");
        // The config manager is created after the route map is parsed from routes.json. A null
        // component list skips only the component config; the service config is always set up.
        configManager = new ConfigManager(apfConfig.context, "/pages/pages.json");
        if (list != null) {
            configManager.initComponentConfig(list);
        }
        configManager.initServiceConfig();
        // 在子线程中初始化页面配置
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Page config loads on a separate thread, so callers right after init may see
                    // it still incomplete. Failures are only logged.
                    configManager.initPageConfig();
                } catch (Exception e) {
                    Log.w(TAG, "初始化IConfigManager 中页面数据-----------------");
                }

            }
        }).start();
    }

    /** 初始化协议。 */
    private void initializeProtocol() {
        // Installs "cmp" as the ComponentManager and "http" as the web handler. Together with the
        // name mapping in getProtocol(String), these two cover every protocol that isValidPageUrl
        // accepts.
        mProtocolManager = new ProtocolManager(mApfConfig);
        mProtocolManager.addProtocol("cmp", new ComponentManager(mApfConfig));
        mProtocolManager.addProtocol("http", new H5AppManager(mApfConfig));
    }

    /** 初始化组件 */
    private void initializeComponent() {
        // Components are initialized with the stored list and with config.json converted to a map
        // by ConfigUtils.
        mProtocolManager.initialize(componentEntries, ConfigUtils.toMap(configJsonObject));
    }

    /** 注册组建*/
    private void registerComponent() {

        // Returns early when no list exists, and then the system event component is not registered
        // either.
        if (componentEntries == null) {
            return;
        }

        IResourceProtocol resourceProtocol = mProtocolManager.getProtocol("cmp");
        String key = null;
        for (ComponentEntry component : componentEntries) {
            try {
                // The registration key is built from the entry's namespace and name. A failure on
                // one entry is logged and the loop moves on to the next.
                key = ProtocolUtils.getComId(component.mNamespace, component.mName);

                ComponentBase componentBase = getComponentInstance(component.mEntryClass);
                if (componentBase != null) {

                    (((ComponentManager) resourceProtocol)).registerComponent(key, componentBase);

                    Log.i(TAG, "注册组件成功 类名称是 " + component.mEntryClass + " key=" + key);

                } else {
                    Log.w(TAG, "反射组件失败，请检查 类名称是 " + component.mEntryClass + " key=" + key);
                }
            } catch (Exception e) {
                Logger.e(TAG, "组件注册异常 key " + key + " error is " + e.getMessage());
            }

        }
        ((ComponentManager) resourceProtocol).registerComponent(
                "KEY_APP_FACTORY_SystemEventCom_ID", new SystemEventCom());
    }


    /**
     * 通过 className反射 一个 componentBase 对象
     * 
     * @param className
     * @return
     */
    private ComponentBase getComponentInstance(String className) {
        // Returns null when the class cannot be found or the created object is not a
        // ComponentBase.
        ComponentBase componentBase = null;
        Class mClass = ReflectHelper.getClass(className);

        if (mClass == null) {
            return componentBase;
        }

        Log.w(TAG, "开始---反射组件------------" + mClass);
        Object mObject = ReflectHelper.getClassInstance(mClass);
        Log.w(TAG, "结束---反射组件----------- " + mClass);

        if (mObject instanceof ComponentBase) {
            componentBase = (ComponentBase) mObject;
        } else {
            componentBase = null;
        }
        return componentBase;
    }

    // 初始化或恢复应用内语言
    private void initOrRecoverAppLanguage() {
        // Reads the saved "local_config" language, using "default" when empty, and stores it
        // before applying. Because isInit is true, the language resources are applied without
        // persisting, firing the change event or restarting.
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(mApfConfig.getContext());
        String env = sharedPreferencesUtil.getString("local_config");
        Logger.i(TAG, "initOrRecoverAppLanguage, " + "env = " + env);
        if (TextUtils.isEmpty(env)) {
            env = DEFAULT_APP_LANGUAGE;
        }

        mAppLanguageType = env;
        setAppLanguageType(mApfConfig.getContext(), env, true);
    }

    /** 设置国际化语言列表。 */
    private boolean setAppLanguageType(Context context, String env, boolean isInit) {
        // Returns false for a null context or an empty language. On the init path it always
        // applies the language and returns true. Otherwise it returns false when the new value
        // equals the current one, for example when "en" is set while "en" is active. If the value
        // differs, it saves the new value, fires the change event, and restarts the app only when
        // the two map to different resource configs.
        Logger.i(TAG, "设置应用内语言, " + "env = " + env + ", isInit = " + isInit);
        boolean isSuccess = false;
        if (context == null) {
            Logger.w(TAG, "context is null");
            return isSuccess;
        }
        if (TextUtils.isEmpty(env)) {
            Logger.w(TAG, "env is null");
            return isSuccess;
        }
        // 获取旧的环境
        String oldEnv = getAppLanguageType();
        String oldResConfig = ConfigUtils.getEnableLanguageName(oldEnv);

        // 获取新的环境
        String newEnv = env;
        String newResConfig = ConfigUtils.getEnableLanguageName(newEnv);
        if (isInit) {
            setAppLanguage(context, newResConfig);
        } else {
            if (TextUtils.equals(oldEnv, newEnv)) {
                Logger.i(TAG, "设置的语言环境与旧语言环境相同, 不做处理, " + "env = " + env);
                return isSuccess;
            } else {
                // The field changes before the event is fired, so event handlers already see the
                // new language through getAppLanguageType.
                mAppLanguageType = newEnv;
            }

            // 保存语言环境
            SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
            sharedPreferencesUtil.putString("local_config", newEnv);
            // 发送语言变化事件
            sendLanguageChangeEvent(context, oldEnv, newEnv);

            // Two language names that map to the same resource config are persisted and announced,
            // but cause no resource switch or restart.
            if (!TextUtils.equals(oldResConfig, newResConfig)) {
                // 设置语言
                setAppLanguage(context, newResConfig);
                // 重新加载配置
                resetAppLanguage(context, newResConfig);
            }
        }
        isSuccess = true;

        return isSuccess;
    }

    /**
     * 设置App的语言。
     * 
     * @param context
     *            上下文。
     * @param env
     *            需要设置的语言。
     */
    private void setAppLanguage(Context context, final String env) {
        // Installs a strategy whose local config is the new language, with the context's string
        // form as the caller name. The resource config and the REST client language are updated
        // only when that strategy is accepted.
        if (setIgetAsertsStrategy(context.toString(), new IGetAsertsStrategy() {
            @Override
            public String getLocalConfig() {
                return env;
            }
        })) {
            // 刷新设置的语言环境
            ConfigUtils.updateResConfig(context, env);
            ClientResourceUtils.setAppLanguage(env);
        }

    }

    /**
     * 重置容器的相关配置。
     * 
     * @param env
     *            需要重置的语言。
     */
    private void resetConfig(String env) {

        // Does nothing before the build or after onDestroy. Page config is always reset.
        // Components are replaced, and the protocol manager reset, only when an entry interface
        // was set and it returns a non-null list for this language.
        if(configManager==null||mProtocolManager==null){
            return;
        }
        configManager.resetPageConfig();
        if(componentEntryInterface!=null) {
            List<ComponentEntry> componentEntryList = componentEntryInterface.getComponentEntryList(env);
            if (componentEntryList != null) {

                componentEntries = componentEntryList;

                configManager.resetComponentConfig(componentEntries);
                mProtocolManager.reset();
            }
        }
    }

    /**
     * 发送语言发生变化的事件。
     * 
     * @param context
     *            上下文。
     * @param oldEnv
     *            旧的语言。
     * @param newEnv
     *            新的语言。
     */
    private void sendLanguageChangeEvent(Context context, String oldEnv, String newEnv) {
        // The payload carries both the old and new language names under the two parameter keys.
        MapScriptable languageChangeData = new MapScriptable();

        languageChangeData.put(PARAM_OLD_APP_LANGUAGE, oldEnv);
        languageChangeData.put(PARAM_NEW_APP_LANGUAGE, newEnv);
        triggerEvent(context, EVENT_APP_LANGUAGE_CHANGED, languageChangeData);
    }

    /**
     * 重新启动应用首页，用于多语言切换。
     * 
     * @param context
     *            当前的Activity上下文。
     * @param env
     *            将要设置的语言。
     */
    private void resetAppLanguage(Context context, String env) {
        // Configuration is reset before the restart, so the relaunched activities use the new
        // language's components. The launch intent with NEW_TASK and CLEAR_TASK removes the
        // existing task, so every screen is created again.
        resetConfig(env);
        // 重新启动首页，实现语言的切换
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(intent);
    }

    /**
     * Does nothing when both observer lists are empty. Otherwise it posts to the UI handler.
     * Common observers are told about every activity; container observers are told only when the
     * activity implements IContainInterface. One observer's exception is logged and does not stop
     * the rest.
     */
    private void onCreated(final Activity activity) {

        if (notObserver()) {
            return;
        }

        // 在UI线程中通知观察者
        getUiHandler().post(new Runnable() {

            @Override
            public void run() {
                // The lists are tested again inside the lock because onDestroy may have set them
                // to null between the post and this run.
                synchronized (AppFactory.class) {
                    if (mCommonActivityObserverList != null && !mCommonActivityObserverList.isEmpty()) {

                        for (IActivityLifeCycle observer : mCommonActivityObserverList) {
                            if (observer != null) {
                                Logger.w(TAG, "ActivityObserver onCreated notify---------"
                                        + observer.getName());
                                try {
                                    observer.onCreated(activity);
                                } catch (Exception e) {
                                    Logger.e(TAG, "ActivityObserver onCreated notify---------"
                                            + observer.getName());
                                }
                            } else {
                                Logger.w(TAG, "ActivityObserver onCreated notify----element is null-----");
                            }
                        }
                    }

                    if (activity instanceof IContainInterface && mContainerActivityObserverList != null
                            && !mContainerActivityObserverList.isEmpty()) {

                        for (IActivityLifeCycle observer : mContainerActivityObserverList) {
                            if (observer != null) {
                                Logger.w(TAG, "ActivityObserver onCreated notify---------"
                                        + observer.getName());
                                try {
                                    observer.onCreated(activity);
                                } catch (Exception e) {
                                    Logger.e(TAG, "ActivityObserver onCreated notify---------"
                                            + observer.getName());
                                }
                            } else {
                                Logger.w(TAG, "ActivityObserver onCreated notify----element is null-----");
                            }
                        }
                    }
                }

            }
        });

    }

    /**
     * Same posting, locking and two-list order as onCreated, for the started callback.
     */
    private void onStarted(final Activity activity) {

        if (notObserver()) {
            return;
        }

        // 在UI线程中通知观察者
        getUiHandler().post(new Runnable() {

            @Override
            public void run() {
                synchronized (AppFactory.class) {
                    if (mCommonActivityObserverList != null && !mCommonActivityObserverList.isEmpty()) {

                        for (IActivityLifeCycle observer : mCommonActivityObserverList) {
                            if (observer != null) {
                                Logger.w(TAG, "ActivityObserver onStarted notify---------"
                                        + observer.getName());
                                try {
                                    observer.onStarted(activity);
                                } catch (Exception e) {
                                    Logger.e(TAG, "ActivityObserver onStarted notify---------"
                                            + observer.getName());
                                }
                            } else {
                                Logger.w(TAG, "ActivityObserver onStarted notify----element is null-----");
                            }
                        }
                    }

                    if (activity instanceof IContainInterface && mContainerActivityObserverList != null
                            && !mContainerActivityObserverList.isEmpty()) {

                        for (IActivityLifeCycle observer : mContainerActivityObserverList) {
                            if (observer != null) {
                                Logger.w(TAG, "ActivityObserver onStarted notify---------"
                                        + observer.getName());
                                try {
                                    observer.onStarted(activity);
                                } catch (Exception e) {
                                    Logger.e(TAG, "ActivityObserver onStarted notify---------"
                                            + observer.getName());
                                }
                            } else {
                                Logger.w(TAG, "ActivityObserver onStarted notify----element is null-----");
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Same pattern as onCreated, for the resumed callback: common observers first, then container
     * observers for IContainInterface activities.
     */
    private void onResumed(final Activity activity) {

        if (notObserver()) {
            return;
        }

        // 在UI线程中通知观察者
        getUiHandler().post(new Runnable() {

            @Override
            public void run() {
                synchronized (AppFactory.class) {
                    if (mCommonActivityObserverList != null && !mCommonActivityObserverList.isEmpty()) {

                        for (IActivityLifeCycle observer : mCommonActivityObserverList) {
                            if (observer != null) {
                                Logger.w(TAG, "ActivityObserver onResumed notify---------"
                                        + observer.getName());
                                try {
                                    observer.onResumed(activity);
                                } catch (Exception e) {
                                    Logger.e(TAG, "ActivityObserver onResumed notify---------"
                                            + observer.getName());
                                }
                            } else {
                                Logger.w(TAG, "ActivityObserver onResumed notify----element is null-----");
                            }
                        }
                    }

                    if (activity instanceof IContainInterface && mContainerActivityObserverList != null
                            && !mContainerActivityObserverList.isEmpty()) {

                        for (IActivityLifeCycle observer : mContainerActivityObserverList) {
                            if (observer != null) {
                                Logger.w(TAG, "ActivityObserver onResumed notify---------"
                                        + observer.getName());
                                try {
                                    observer.onResumed(activity);
                                } catch (Exception e) {
                                    Logger.e(TAG, "ActivityObserver onResumed notify---------"
                                            + observer.getName());
                                }
                            } else {
                                Logger.w(TAG, "ActivityObserver onResumed notify----element is null-----");
                            }
                        }
                    }
                }

            }
        });

    }

    /**
     * Same pattern as onCreated, for the paused callback.
     */
    private void onPaused(final Activity activity) {

        if (notObserver()) {
            return;
        }

        // 在UI线程中通知观察者
        getUiHandler().post(new Runnable() {

            @Override
            public void run() {
                synchronized (AppFactory.class) {
                    if (mCommonActivityObserverList != null && !mCommonActivityObserverList.isEmpty()) {

                        for (IActivityLifeCycle observer : mCommonActivityObserverList) {
                            if (observer != null) {
                                Logger.w(TAG, "ActivityObserver onPaused notify---------"
                                        + observer.getName());
                                try {
                                    observer.onPaused(activity);
                                } catch (Exception e) {
                                    Logger.e(TAG, "ActivityObserver onPaused notify---------"
                                            + observer.getName());
                                }
                            } else {
                                Logger.w(TAG, "ActivityObserver onPaused notify----element is null-----");
                            }
                        }
                    }

                    if (activity instanceof IContainInterface && mContainerActivityObserverList != null
                            && !mContainerActivityObserverList.isEmpty()) {

                        for (IActivityLifeCycle observer : mContainerActivityObserverList) {
                            if (observer != null) {
                                Logger.w(TAG, "ActivityObserver onPaused notify---------"
                                        + observer.getName());
                                try {
                                    observer.onPaused(activity);
                                } catch (Exception e) {
                                    Logger.e(TAG, "ActivityObserver onPaused notify---------"
                                            + observer.getName());
                                }
                            } else {
                                Logger.w(TAG, "ActivityObserver onPaused notify----element is null-----");
                            }
                        }
                    }
                }

            }
        });

    }

    /**
     * Same pattern as onCreated, for the stopped callback.
     */
    private void onStopped(final Activity activity) {

        if (notObserver()) {
            return;
        }

        // 在UI线程中通知观察者
        getUiHandler().post(new Runnable() {

            @Override
            public void run() {
                synchronized (AppFactory.class) {
                    if (mCommonActivityObserverList != null && !mCommonActivityObserverList.isEmpty()) {

                        for (IActivityLifeCycle observer : mCommonActivityObserverList) {
                            if (observer != null) {
                                Logger.w(TAG, "ActivityObserver onStopped notify---------"
                                        + observer.getName());
                                try {
                                    observer.onStopped(activity);
                                } catch (Exception e) {
                                    Logger.e(TAG, "ActivityObserver onStopped notify---------"
                                            + observer.getName());
                                }
                            } else {
                                Logger.w(TAG, "ActivityObserver onStopped notify----element is null-----");
                            }
                        }
                    }

                    if (activity instanceof IContainInterface && mContainerActivityObserverList != null
                            && !mContainerActivityObserverList.isEmpty()) {

                        for (IActivityLifeCycle observer : mContainerActivityObserverList) {
                            if (observer != null) {
                                Logger.w(TAG, "ActivityObserver onStopped notify---------"
                                        + observer.getName());
                                try {
                                    observer.onStopped(activity);
                                } catch (Exception e) {
                                    Logger.e(TAG, "ActivityObserver onStopped notify---------"
                                            + observer.getName());
                                }
                            } else {
                                Logger.w(TAG, "ActivityObserver onStopped notify----element is null-----");
                            }
                        }
                    }
                }

            }
        });

    }

    /**
     * Same pattern as onCreated, for the destroyed callback. The notification runs later on the UI
     * handler, after Android has already reported the activity as destroyed.
     */
    private void onDestroyed(final Activity activity) {

        if (notObserver()) {
            return;
        }

        // 在UI线程中通知观察者
        getUiHandler().post(new Runnable() {

            @Override
            public void run() {
                synchronized (AppFactory.class) {
                    if (mCommonActivityObserverList != null && !mCommonActivityObserverList.isEmpty()) {

                        for (IActivityLifeCycle observer : mCommonActivityObserverList) {
                            if (observer != null) {
                                Logger.w(TAG, "ActivityObserver onDestroyed notify---------"
                                        + observer.getName());
                                try {
                                    observer.onDestroyed(activity);
                                } catch (Exception e) {
                                    Logger.e(TAG, "ActivityObserver onDestroyed notify---------"
                                            + observer.getName());
                                }
                            } else {
                                Logger.w(TAG, "ActivityObserver onDestroyed notify----element is null-----");
                            }
                        }
                    }

                    if (activity instanceof IContainInterface && mContainerActivityObserverList != null
                            && !mContainerActivityObserverList.isEmpty()) {

                        for (IActivityLifeCycle observer : mContainerActivityObserverList) {
                            if (observer != null) {
                                Logger.w(TAG, "ActivityObserver onDestroyed notify---------"
                                        + observer.getName());
                                try {
                                    observer.onDestroyed(activity);
                                } catch (Exception e) {
                                    Logger.e(TAG, "ActivityObserver onDestroyed notify---------"
                                            + observer.getName());
                                }
                            } else {
                                Logger.w(TAG, "ActivityObserver onDestroyed notify----element is null-----");
                            }
                        }
                    }
                }

            }
        });

    }

    /**
     * Returns true only when both lists are null or empty. It is checked without the lock as a
     * quick filter, and the posted runnable checks the lists again under the lock.
     */
    private boolean notObserver() {
        final boolean isEmptyForCommon = mCommonActivityObserverList == null || mCommonActivityObserverList.isEmpty();
        final boolean isEmptyForContainer = mContainerActivityObserverList == null
                || mContainerActivityObserverList.isEmpty();

        if (isEmptyForCommon && isEmptyForContainer) {
            return true;
        }

        return false;
    }

    /** The routes of the app's routes file: old page URL to its route. */
    public Map<String, RouteBean> getRouteMap() {
        // Null before the build and after onDestroy.
        return mRouteMap;
    }

    public ProtocolManager getProtocolManager() {
        return mProtocolManager;
    }

    /** The observers of every activity's life cycle; null after onDestroy. */
    public ArrayList<IActivityLifeCycle> getCommonActivityObserverList() {
        return mCommonActivityObserverList;
    }

    /** The observers of the container activities' life cycle; null after onDestroy. */
    public ArrayList<IActivityLifeCycle> getContainerActivityObserverList() {
        return mContainerActivityObserverList;
    }

    /** Reads the JSON files of the app's config folder. */
    public JsonFactory getJsonFactory() {
        // Creates a new reader on each call and requires init, because it asks for the application
        // context.
        return new JsonFactory(getApplicationContext());
    }

    /** The application the app factory runs in. */
    public IApfApplication getIApfApplication() {
        // The returned object calls back into this instance each time, so it works only while the
        // framework is initialized.
        return new IApfApplication() {
            @Override
            public Context getApplicationContext() {
                return AppFactory.this.getApplicationContext();
            }
        };
    }

    /** The app factory's components: whether one of that id is registered. */
    public IApfComponent getIApfComponent() {
        return new IApfComponent() {
            @Override
            public boolean componentExist(String componentId) {
                // An empty id or an unregistered component gives false.
                return getComponent(componentId) != null;
            }
        };
    }

    /** A value of config.json of any JSON type (object, array, string...), or null. */
    public Object getEnvironmentObject(String key) {
        // opt returns the raw stored value, so nested objects and arrays come back as org.json
        // types.
        return TextUtils.isEmpty(key) || configJsonObject == null ? null : configJsonObject.opt(key);
    }

    /**
     * Implemented in the native library loaded by the static block. Both init methods continue the
     * build only when it returns true.
     */
    public static native boolean nativeBuild(Context context, AppFactory appFactory);

}
