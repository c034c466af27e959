/*
 * Sets up the application process by overriding the HermesApp hooks. initComponents registers the
 * image loader, action manager and two broadcast receivers. initModules configures the course SDK,
 * its download handling and the exercise config from assets. initApp sets up push, Config, sharing
 * defaults, accounts (main process only), crash reporting, monitors and the video SDK. The inner
 * receivers share the downloadTriggered flag with the app object, so pending downloads resume once
 * each time the network comes back. releaseApp undoes the receiver and monitor registrations.
 */
package com.hy.up91.android.edu;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.gensee.common.GenseeConfig;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.base.AppRequestService;
import com.hy.up91.android.edu.base.Config;
import com.hy.up91.android.edu.service.AppUserState;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.model.Special;
import com.hy.up91.android.edu.task.StartupTask;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.android.lesson.download.DownloadStorageHelper;
import com.nd.android.lesson.download.GenseeRecordDownloadFactory;
import com.nd.android.lesson.download.GenseeRecordRepositoryHandler;
import com.nd.android.lesson.store.DownloadTaskStore;
import com.nd.hy.androd.cache.log.ErrorLogManager;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.commons.util.code.CodeUtil;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.HttpClientProvider;
import com.nd.hy.android.hermes.assist.base.AssistActionConfig;
import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.assist.util.NetStateUtil;
import com.nd.hy.android.hermes.assist.util.ProcessUtil;
import com.nd.hy.android.hermes.frame.HermesApp;
import com.nd.hy.android.hermes.frame.action.ActionManager;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.hermes.frame.service.RequestManager;
import com.nd.hy.android.platform.course.data.protocol.CourseProtocolConfig;
import com.nd.hy.android.platform.course.data.util.ObjectMapperFactory;
import com.nd.hy.android.platform.course.view.CoursePlatform;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.error.log.monitor.BatteryMonitor;
import com.nd.hy.android.error.log.monitor.NetMonitor;
import com.nd.log.logreport.util.DeviceInfoHelper;
import com.nd.sdp.android.account.component.AucConfig;
import com.nd.sdp.android.account.component.LoginHelper;
import com.nd.sdp.android.account.component.LoginType;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCEnv;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.frame.AppDelegate;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.nd.uc.account.NdUc;
import com.tencent.bugly.Bugly;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.client.Client;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class EduPlatformApp extends HermesApp {

    public static boolean appInitialized = false;
    public static boolean debugLogging = false;
    public static boolean testEnvironment = false;
    /**
     * Created only in the main process inside initApp, so it stays null elsewhere; onTerminate and
     * onLowMemory check for null before releasing it.
     */
    protected AppDelegate appDelegate;

    /**
     * Held in static fields so other classes can reach them; the success method of each sends the
     * same "callback_receiver_action" broadcast.
     */
    public static IUmengRegisterCallback pushRegisterCallback;
    public static IUmengCallback pushUnregisterCallback;
    /**
     * Set when a connectivity broadcast finds the network up and pending downloads are resumed;
     * cleared only when a broadcast finds it down, so repeated "up" broadcasts cause one resume
     * per reconnect.
     */
    private boolean downloadTriggered;
    /**
     * Kept so releaseApp can unregister the same receiver instances that initComponents
     * registered.
     */
    private ConnectivityReceiver connectivityReceiver;
    private MediaReceiver mediaReceiver;
    private PushAgent pushAgent;

    public EduPlatformApp() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected RequestManager createRequestManager() {
        return AppRequestService.getRequestManager(this);
    }

    @Override
    protected void initComponents() {
        // Base components come first, then image loading and actions; the receivers registered at
        // the end are unregistered in releaseApp.
        super.initComponents();
        //ImageLoader
        ImageLoaderHelper.init(this);

        ActionManager.init(new AssistActionConfig());

        //注册广播
        registerNetworkReceiver();
        registerMediaReceiver();
    }

    @Override
    protected void initModules() {
        super.initModules();

        //init course sdk
        initCourseSdk();

        loadExerciseConfig();
    }

    /**
     * 加载 exerciseConfig.json 题库配置
     */
    private void loadExerciseConfig() {
        AssetManager am = getAssets();
        try {
            InputStreamReader isr = new InputStreamReader(am.open("exerciseConfig.json"));
            // Called with no modifiers, excludeFieldsWithModifiers skips no field on account of
            // its modifiers.
            Gson gson = new GsonBuilder().excludeFieldsWithModifiers().create();
            // Nested map type: outer key to inner key to int array, so {"a":{"b":[1,2]}} gives
            // config.get("a").get("b") equal to [1, 2].
            Type type = new TypeToken<HashMap<String, HashMap<String, int[]>>>() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }
            }.getType();
            Map<String, HashMap<String, int[]>> config = gson.fromJson(isr, type);
            AssistManager.getInstance().setExerciseConfig(config);
            isr.close();
        } catch (IOException e) {
            // An IOException, for example from a missing asset, is only printed, and AssistManager
            // is left without an exercise config.
            e.printStackTrace();
        }
    }

    /**
     * 初始化课程sdk
     */
    private void initCourseSdk() {
        // The protocol config supplies the base URL, the shared HTTP client and a Jackson mapper
        // for course requests.
        CoursePlatform.init(this, new CourseProtocolConfig() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @NonNull
            @Override
            public String getBaseUrl() {
                return Config.BASE_URL;
            }

            @Override
            public Client getClient() {
                return HttpClientProvider.getInstance().getClient();
            }

            @Override
            public ObjectMapper getObjectMapper() {
                ObjectMapper mapper = ObjectMapperFactory.create();
                // Maps Java camel-case names to lower-case underscore names, so a property
                // courseId is read from and written as course_id.
                mapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
                return mapper;
            }

            @Override
            public RequestInterceptor getRequestInterceptor() {
                return new RequestInterceptor() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void intercept(RequestFacade request) {
                    }
                };
            }
        });
        // setup follows init, which has already received the protocol config above.
        CoursePlatform.setup(this);
        // Video resources are downloaded through the record repository handler, registered under
        // the name of ResourceType.VIDEO.
        DownloadManager.getInstance().registerProcessor(ResourceType.VIDEO.name(), new GenseeRecordRepositoryHandler());
        // The download config receives the package name encoded by CodeUtil rather than the raw
        // name.
        DownloadManager.getInstance().setConfig(new GenseeRecordDownloadFactory(true,
                CodeUtil.encode(getPackageName())));
    }

    @Override
    protected void initApp() {
          // Push is set up first, before the context holders and Config are initialised, so the
          // push handlers read nothing from Config while being built.
          initPush();

        //app_base
        AppContextHolder.init(this);

        AppContextUtils.init(this);

        //环境初始化
        Config.init();
        // 默认分享（我的 → 分享给好友）：应用名为标题，指向更多备考应用的站点
        AssistConfig.defaultShareTitle = getString(com.up591.android.R.string.app_name);
        AssistConfig.defaultShareContent = getString(com.up591.android.R.string.more_beikao_apps);
        AssistConfig.defaultShareUrl = "http://www.share-site.example/";

        String processName = ProcessUtil.getProcessName(this);
        String packageName = ProcessUtil.getPackageName(this);
        // Secondary Android processes are named after the package plus a ":suffix", so the account
        // and SmartCan setup inside runs only in the main process.
        if (processName.equals(packageName)) {
            //SmartCan相关
            appDelegate = new AppDelegate(this);

            //Account
            UCEnv env = UCEnv.Product;
            // A test configuration switches the account service to its pre-production environment;
            // otherwise production is used.
            if (Config.IS_TEST) {
                env = UCEnv.PreProduct;
            }
            UCManager.getInstance().setEnv(env);
            LoginHelper.getInstance().init(this,
                    LoginType.COMPATE,
                    new AucConfig(String.valueOf(Config.APP_ID), Config.APP_CLIENT, Config.getSolution(), null),
                    Config.UC_ORG_NAME,
                    Config.IS_TEST);
            // Configures the account client with the same app id as the login helper and an "org"
            // account type.
            NdUc.buildConfiguration().withAppId(String.valueOf(Config.APP_ID)).withBaseUrl(Config.UC_BASE_URL).withAccountType("org").withContext(AppContextHolder.getContext()).build().init();

        }

        //Bugly
        if (!TextUtils.isEmpty(Config.BUGLY_APP_ID)) initBugly(Config.BUGLY_APP_ID);

        // The user state must be set before initMonitors and loadSpecialPackage, which both call
        // getUserState().getUserId().
        AssistModule.INSTANCE.setUserState(new AppUserState());
        AuthProvider.INSTANCE.init(this);

        //监听器
        initMonitors();

        DownloadStorageHelper.init();

        // The cached special package id is applied only when Config.IS_ALL is set.
        if(Config.IS_ALL) {
            loadSpecialPackage();
        }
        StartupTask.run();


        VodSite.init(this,null);
        GenseeConfig.thirdCertificationAuth = false;
        GenseeConfig.isNeedChatMsg = true;
    }

    /**
     * 注册电量、网络监听器（Monitors），并初始化错误日志
     */
    private void initMonitors() {
        // Battery and network monitors are registered here and unregistered in releaseApp.
        BatteryMonitor.getInstance().register(this);
        NetMonitor.getInstance().register(this);
        NetMonitor.getInstance().init(this);
        //错误日志
        ErrorLogManager.getInstance().init(this, String.valueOf(AssistModule.INSTANCE.getUserState().getUserId()),
                DeviceInfoHelper.getInfo(AppContextHolder.getContext()).getDeviceId(),
                Config.APP_CLIENT, 0);
    }

    /**
     * 错误报告
     */
    private void initBugly(String appId) {
        Bugly.init(this, appId, true);
    }

    /**
     * 加载专业包ID
     */
    private void loadSpecialPackage() {

        // Cache key joins a fixed prefix and the user id, so user 42 reads "COURSE_SPECIAL_42"
        // from the "COURSE_SPECIAL_" cache.
        String key = "COURSE_SPECIAL_" + AssistModule.INSTANCE.getUserState().getUserId();
        ObjectCache<String, Special> cache = new ObjectCache<>(
                AppContextHolder.getContext(), "COURSE_SPECIAL_", Special.class);
        Special cacheData =  cache.get(key);
        // With no cached entry for this user, Config's package id is left as it was.
        if(cacheData!=null){
            Config.setSpackageId(cacheData.getPackageId());
        }
    }

    private void initPush() {
        pushAgent = PushAgent.getInstance(this);
        PushAgent.DEBUG = false;
        //内置点击和消息接收处理
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage uMessage) {
                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                // Builder id 0 gets the custom notification built here; any other id falls back to
                // the push library's default notification.
                switch (uMessage.builder_id) {
                    case 0:
                        if (uMessage.extra != null && uMessage.extra.entrySet() != null) {
                            if (uMessage.extra.entrySet().size() > 0) {
                                Iterator<Map.Entry<String, String>> iterator =
                                        uMessage.extra.entrySet().iterator();
                                while (iterator.hasNext()) {
                                    Map.Entry<String, String> entry = iterator.next();
                                    String key = entry.getKey();
                                    String value = entry.getValue();
                                    // A "version" extra hides the notification when the installed
                                    // versionCode is at least that value: installed 120 with "118"
                                    // returns null (no notification), while "130" breaks out of
                                    // the loop and builds one.
                                    if (key.equals("version")) {
                                        PackageManager manager = context.getPackageManager();
                                        PackageInfo info = null;
                                        try {
                                            info = manager.getPackageInfo(getPackageName(), 0);
                                            if (info.versionCode >= Integer.valueOf(value)) {
                                                return null;
                                            } else {
                                                break;
                                            }
                                        } catch (PackageManager.NameNotFoundException ex) {
                                        }

                                    }
                                }
                            }
                        }

                        // The notification time comes from AssistManager rather than the device
                        // clock.
                        long when = AssistManager.getInstance().getCurrentTime();
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        // Lollipop and later use the logo drawable as small icon; older versions
                        // use the launcher mipmap.
                        boolean isLolliopOp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
                        int resourceId = isLolliopOp ? com.up591.android.R.drawable.logo_91up
                                : com.up591.android.R.mipmap.ic_launcher;
                        builder.setContentTitle(uMessage.title).setContentText(uMessage.text).
                                setWhen(when).
                                setPriority(Notification.PRIORITY_DEFAULT).setAutoCancel(true).
                                setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE).
                                setSmallIcon(resourceId);
                        Notification notification = builder.build();

                        return notification;
                    default:
                        return super.getNotification(context, uMessage);
                }
            }
        };
        pushAgent.setMessageHandler(messageHandler);

        //通知栏点击处理
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                //判读应用层是否在前台，进行分别处理
                if (!isAppForeground(context)) {
                    //不在前台时交由默认处理启动程序
                    super.launchApp(context, msg);
                } else if (AuthProvider.INSTANCE.isUserLogin()) {  //应用在前台
                    Intent intentChannel = new Intent(context, HomeActivty.class);
                    Bundle bundle = null;
                    // Every extra with a non-empty key and an int value is put in the bundle; other
                    // values are skipped. If there is no such key, bundle stays null and a null
                    // extra is put on the intent.
                    for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (!TextUtils.isEmpty(key)) {
                            int parsed;
                            try {
                                // Extras {"courseId":"5","title":"x"} give a bundle holding
                                // courseId=5; "title" fails to parse and is skipped.
                                parsed = Integer.valueOf(value);
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            if (bundle == null) {
                                bundle = new Bundle();
                            }
                            bundle.putInt(key, parsed);

                        }
                    }
                    if (bundle != null) {
                        // The marker key is added only when at least one numeric extra was found.
                        bundle.putInt("MESSAGE_PUSH_CUSTOM_ACTION", 1);
                    }
                    intentChannel.putExtra("umeng_message", bundle);
                    // The context here need not be an Activity, and starting an activity from a
                    // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                    intentChannel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentChannel);
                }
            }

            //消息打开行为为：自定义行为 不打开app
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
            }
        };
        pushAgent.setNotificationClickHandler(notificationClickHandler);

        pushRegisterCallback = new IUmengRegisterCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(String registrationId) {
                // Registration success and the callback success below send the same action, so
                // listeners cannot tell them apart by action alone.
                Intent intent = new Intent("callback_receiver_action");
                sendBroadcast(intent);
            }

            @Override
            public void onFailure(String code, String message) {
            }
        };
        pushAgent.setRegisterCallback(pushRegisterCallback);
        pushUnregisterCallback = new IUmengCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess() {
                Intent intent = new Intent("callback_receiver_action");
                sendBroadcast(intent);
            }

            @Override
            public void onFailure(String code, String message) {
            }
        };
        pushAgent.setCallback(pushUnregisterCallback);
    }

    @Override
    protected void releaseApp() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; once anything in this block throws, the remaining unregister calls are
        // skipped, but VodSite.release below still runs.
        try {
            BatteryMonitor.getInstance().unregister(this);
            NetMonitor.getInstance().unregister(this);
            unregisterReceiver(connectivityReceiver);
            unregisterReceiver(mediaReceiver);
        } catch (IllegalArgumentException ex) {
            Log.d(EduPlatformApp.class.getSimpleName(), "Aboat netState and sdcart Recceive not registered");
        }
        VodSite.release();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after the base context is attached, before the rest of the
        // app's startup work.
        MultiDex.install(base);
    }

    /**
     * 判断app是否在前台
     */
    private boolean isAppForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Counts as foreground only when some task has both its top and base activity in this
            // package; a null or empty list, or any exception, means background.
            List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(Integer.MAX_VALUE);
            if (list != null && list.size() > 0) {
                for (ActivityManager.RunningTaskInfo info : list) {
                    if (info.topActivity.getPackageName().equals(context.getPackageName()) && info.baseActivity.getPackageName().equals(context.getPackageName())) {
                        return true;
                    }
                }

            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private void registerMediaReceiver() {
        mediaReceiver = new MediaReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount intents carry a file: URI, and an intent with data only matches a filter
        // that lists its scheme, so without this line neither action would arrive.
        filter.addDataScheme("file");
        registerReceiver(mediaReceiver, filter);
    }

    private void registerNetworkReceiver() {
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
    }

    public void onTerminate() {
        if (appDelegate != null) {
            appDelegate.release();
        }

        super.onTerminate();
    }

    public void onLowMemory() {

        if (appDelegate != null) {
            appDelegate.release();
        }

        super.onLowMemory();
    }

    /**
     * 网络状态变化监听器
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        private ConnectivityReceiver() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Resumes only on the first "network available" broadcast after a loss; further
            // broadcasts while connected do nothing until a "not available" one clears the flag.
            if (NetStateUtil.isNetworkAvailable(context) && !downloadTriggered) {
                downloadTriggered = true;
                // defer reads the pending task ids at subscribe time on the io scheduler, and the
                // resume call is made on the main thread.
                Observable.defer(new Func0<Observable<List<Long>>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public Observable<List<Long>> call() {
                        return Observable.just(DownloadTaskStore.getPendingTaskIds());
                    }

                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Long>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void call(List<Long> it) {
                        DownloadManager.getInstance().resumeTasks(it);
                    }
                }, new Action1<Throwable>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void call(Throwable throwable) {
                    }
                });
            } else if (!NetStateUtil.isNetworkAvailable(context)) {
                downloadTriggered = false;
            }
        }
    }

    private class MediaReceiver extends BroadcastReceiver {

        private MediaReceiver() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Unmounting passes the removed volume's path; mounting passes null, and any other
            // action is ignored.
            if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                DownloadStorageHelper.onMediaChanged(context, intent.getData().getPath());
            } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                DownloadStorageHelper.onMediaChanged(context, null);
            }
        }
    }
}
