/*
 * Registers an app component with the component factory and runs its startup in three stages.
 * onInit wires account listeners, the context holder, the base framework and two broadcast
 * receivers. afterInit sets up push, config, user state, the login environment, auth and video
 * playback. afterInitByAsyn sets up payment, the course platform, download processors and the
 * exercise config. goPage and getPage map page names to activities, push handlers build
 * notifications and route taps, the receivers resume pending downloads and report storage changes,
 * and onDestroy undoes the listener and receiver registrations.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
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
import com.hy.up91.android.edu.base.constants.AppConfig;
import com.hy.up91.android.edu.service.AppUserState;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.model.Special;
import com.hy.up91.android.edu.task.StartupTask;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.user.GuideActivity;
import com.hy.up91.android.edu.view.user.SplashActivity;
import com.nd.android.lesson.download.DownloadStorageHelper;
import com.nd.android.lesson.download.GenseeRecordDownloadFactory;
import com.nd.android.lesson.download.GenseeRecordRepositoryHandler;
import com.nd.android.lesson.store.DownloadTaskStore;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.commons.util.code.CodeUtil;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.assist.HttpClientProvider;
import com.nd.hy.android.hermes.assist.base.AssistActionConfig;
import com.nd.hy.android.hermes.assist.util.CipherUtil;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.assist.util.NetworkUtil;
import com.nd.hy.android.hermes.assist.util.ProcessUtil;
import com.nd.hy.android.hermes.frame.FrameInitializerBase;
import com.nd.hy.android.hermes.frame.action.ActionManager;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.pay.alipay.AlipayHelper;
import com.nd.hy.android.pay.alipay.SignType;
import com.nd.hy.android.pay.core.PayInitializer;
import com.nd.hy.android.platform.course.data.util.ObjectMapperFactory;
import com.nd.hy.android.platform.course.data.protocol.CourseProtocolConfig;
import com.nd.hy.android.platform.course.view.CoursePlatform;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.error.log.monitor.BatteryMonitor;
import com.nd.hy.android.error.log.monitor.NetMonitor;
import com.nd.sdp.android.account.component.AucConfig;
import com.nd.sdp.android.account.component.LoginHelper;
import com.nd.sdp.android.account.component.LoginType;
import com.nd.smartcan.accountclient.OnGuestListener;
import com.nd.smartcan.accountclient.OnInvalidTokenListener;
import com.nd.smartcan.accountclient.UCEnv;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.up591.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.client.Client;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class BeikaoPlatformComponent extends ComponentBase {

    public static boolean sdkReady = false;
    public static boolean configLoaded = false;
    public static boolean courseInitDone = false;
    /**
     * Serves both as the log tag and as the key under which the account listeners are registered
     * in onInit and removed in onDestroy, so both places must use the same string.
     */
    private String logTag = BeikaoPlatformComponent.class.getSimpleName();

    /**
     * Its pre- and post-init hooks do nothing; initFrame hands the base class the request manager
     * built from AppRequestService for the given context, and init is called from onInit once
     * AppContextHolder is set.
     */
    private FrameInitializerBase frameInitializer = new FrameInitializerBase() {
        @Override
        protected void onPreInit() {
        }

        @Override
        protected void onPostInit() {
        }

        @Override
        protected void initFrame(Context context) {
            super.initFrame(context, AppRequestService.getRequestManager(context));
        }
    };

    @Override
    public void beforeInitByAsyn() {
        super.beforeInitByAsyn();
    }

    /**
     * Only logs; registered with UCManager under logTag in onInit and removed by the same key in
     * onDestroy.
     */
    private OnInvalidTokenListener tokenListener = new OnInvalidTokenListener() {
        @Override
        public void onInvalidToken() {
            Log.d(logTag, "token失效监听被调用");
        }
    };
    private OnGuestListener guestListener = new OnGuestListener() {
        @Override
        public void onGuestAccessDenied() {
            Log.d(logTag, "onGuestAccessDenied");
        }
    };

    /**
     * Runs before afterInit and afterInitByAsyn, so everything those stages read from
     * AppContextHolder, the framework or the receivers' fields must already be in place here.
     */
    @Override
    public void onInit() {

        Log.d(logTag, "onInit");

        UCManager.getInstance().registerInvalidTokenListener(logTag, tokenListener);
        UCManager.getInstance().registerGuestListener(logTag, guestListener);

        // The holder is set up here in onInit, before afterInit and afterInitByAsyn read
        // AppContextHolder.get() for the special-course cache and the course initializer.
        AppContextHolder.init(getContext());

        //初始化基础框架
        frameInitializer.init(getContext());
        ImageLoaderHelper.init(getContext());
        ActionManager.init(new AssistActionConfig());

        // Both receivers are kept in fields so onDestroy can unregister the exact instances
        // registered here.
        registerNetworkReceiver();
        registerMediaReceiver();
    }

    @Override
    public void afterInit() {
        super.afterInit();
        Log.d(logTag, "afterInit");

        initPush();
        // Config.init runs before Config.IS_ALL is read below and before initLoginAndEnv reads
        // Config.IS_TEST, APP_ID and the other login values.
        Config.init();

        //初始化练习辅助模块
        AssistModule.INSTANCE.setUserState(new AppUserState());
        // The user state is set on AssistModule just above because restoreSpecialCourse reads the
        // user id from it; reversing the two would make that lookup run without the AppUserState.
        if (Config.IS_ALL) {
            restoreSpecialCourse();
        }
        initLoginAndEnv();

        // Auth setup comes after initLoginAndEnv, so the login helper and account environment
        // exist when it starts.
        AuthProvider.INSTANCE.init(getContext());

        StartupTask.run();
        //跟思视频播放使用
        VodSite.init(getContext(), null);

        GenseeConfig.thirdCertificationAuth = false;//第三方证书验证
        GenseeConfig.isNeedChatMsg = true;//是否需要聊天消息

    }

    /**
     * Compares the package name with the current process name and returns early when they differ,
     * so a secondary process such as "com.up591.android:push" skips the account environment and
     * login setup, while the main process continues.
     */
    protected void initLoginAndEnv() {
        // 只在主进程中初始化
        String mainProcessName = ProcessUtil.getPackageName(getContext());
        String currentProcessName = ProcessUtil.getProcessName(getContext());
        if (!mainProcessName.equals(currentProcessName)) {
            return;
        }
        ProtocolConstant.ENV_TYPE envType = getEnvironment();
        // The pre-environment flag overrides the factory environment. With Config.IS_TEST it becomes
        // DEV, which maps to PreProduct; otherwise it becomes FORMAL, which maps to Product.
        if (AppConfig.isPreEnvironment) {
            envType = Config.IS_TEST ? ProtocolConstant.ENV_TYPE.DEV : ProtocolConstant.ENV_TYPE.FORMAL;
        }
        // The five non-production types all select PreProduct; FORMAL and any type not listed
        // select Product. Example: a factory type of TEST with no pre-environment flag gives
        // PreProduct.
        switch (envType) {
            case DEV://开发环境
            case TEST:
            case PRE_FORMAL:
            case PRESSUER_TEST:
            case INTEGRATION:
                //测试环境为Preproduct环境
                Log.d(logTag, "setUCEnv uc PreProduct");
                UCManager.getInstance().setEnv(UCEnv.PreProduct);
                break;
            case FORMAL:
            default:
                Log.d(logTag, "setUCEnv uc Product");
                //生产环境为Product环境
                UCManager.getInstance().setEnv(UCEnv.Product);
                break;
        }
        Log.d(logTag, "init logincomponent");
        // The app id is passed as its decimal string, with the client and solution from Config and
        // null as the last argument.
        AucConfig loginParams = new AucConfig(String.valueOf(Config.APP_ID), Config.APP_CLIENT,
                Config.getSolution(), null);

        // The login helper is given the compatible login type, the org name and the test flag, the
        // same flag that picked DEV or FORMAL above.
        LoginHelper.getInstance().init(getContext(), LoginType.COMPATE, loginParams, Config.UC_ORG_NAME, Config.IS_TEST);
    }

    @Override
    public void afterInitByAsyn() {
        super.afterInitByAsyn();

        //初始化支付环境
        AlipayHelper.init(
                CipherUtil.decrypt("8B1900A943BDC547EC964A1467E6F6D88311435A70E2DE90"),
                CipherUtil.decrypt("8BB1B56B30408E78EAE2CC7177B393E0"),
                CipherUtil.decrypt("A27CE382D98C537E3B3AFDF95FEE7EEFFD680A6B870D39728273563DEF6A0723645965193F831B81B87FA216E33CFB1306955597B0A0804A6F8E5F151C890589D77C475CF7877E974C75E20FE1E05AF504BF08DF8FFFBAC15011872D09B7688EDE378D41FA9559B13253BCF266876424C8BAB30A5AE1ECCF45465FE7C3FC32289DF69B9318E735ED4609D2EF387011371565B89BC814C468BCFCB9A34B8F3D1A9E2B0E1A063D2C21B75C08468A420FA0B6CAC079520F32C747E884E764CC321F7EEAD48ED7FEABFB8D35A1C31BF7302570344399125FE200D31BDF87F71E094C4E9284EEC48C7A3A8431AB05EF3AD67C27979CD6253D5C1DFD3C9E7CE04FC4F38EAEB4AEF36F6348B33CDF09D29D7534D91CBF709F7AD876FFA7C01F6718BED4A6A5F6126E6B8057A4EE4AA8C2F561630A90CD05897B9F644795E593A6D3FF15F997DEB042B469BD1D89AC40BFFDE992F5016889BBE1821BD96A83C93678E2A8AFE282D20A2BC6F51BFC1E91BC127B159F052CD5C993FD1EC1E12815D10A69105BB5F60009EE56750AAF55707242AC256EE4CE00EE48FB46FAD58A5C82864EF90535776D9948B6C3CF510D9919EA8A7549ADF75A82907E291A3DFF05F52D2512DF3F6D7F5F679BFCBDE5539D3CBA43AD34BCDDD8A2FEE8D6395FE1843054C7D83D4A309BEFACEC60718572E39976FA4E02A3580D38F04C2AEBDE40A9C88BAA684F7F621D04C62FA42734148151660841EE37F1D29E401A59BB9D797D6F4776184BE05E541FB474A8A2AE565C9F308FF7AB654554F03B93E9897B60B71B76003E173D62EEC55329A247CEC5DB2DA8D15F9FCEB017D49D47A2CFE27065FD7BAC38373AE529CA202939D0A5E6273A1335CC4DB637999514B5CECD9A7B7C35823E31CFFC0A3502605BD41285E64982755CCF259E5DAF2D7ADCAA41A3AA73F7327412B0CBEB5342C7B348C08A56591F08744506F3469D0CD39E9503E7B3B24B36A3ACFDD3B460158B5D20F83F6D2C423F0856C34D0C2EAF4B71D4F822F205114F017A07190F9A549A359255DBA1EF726602884AEAC944D2E4F9C0AAD4925CDBF49215C0B863D8FA9BA4DB338DAB9A4DB14C94E5E52A82BD104BCEEF646D119B0E4B9A1DBF1031C569B4764872F9B697F7CF2526F826B1BA2F480929322C0189D12B9BAD437372518F41E9F6DEF5BF93F8803E8311435A70E2DE90"),
                AppConfig.payPartnerId, AppConfig.paySellerId, SignType.RSA
        );
        // PayInitializer runs only after AlipayHelper.init, whose first three arguments are
        // decrypted at runtime by CipherUtil and which takes its partner and seller ids from
        // AppConfig, with RSA signing.
        PayInitializer.init();

        // This step reads AppContextHolder.get(), which onInit has already set.
        initCourseAndDownload();
        loadExerciseConfig();

        // Any exception from the server time update is printed and swallowed; as this is the last
        // step, a failure skips nothing else.
        try {
            UCManager.getInstance().updateServerTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // 逆注册
        UCManager.getInstance().unregisterInvalidTokenListener(logTag);
        UCManager.getInstance().unregisterGuestListener(logTag);

        // Unregistering a receiver that was never registered throws IllegalArgumentException; the
        // four calls share one try block, so a throw from one stops the calls after it.
        try {
            BatteryMonitor.getInstance().unregister(getContext());
            NetMonitor.getInstance().unregister(getContext());
            getContext().unregisterReceiver(networkReceiver);
            getContext().unregisterReceiver(mediaReceiver);
        } catch (IllegalArgumentException e) {
            Log.d(BeikaoPlatformComponent.class.getSimpleName(), "Aboat netState and sdcart Recceive not registered");
        }

        // Pairs with the VodSite.init call in afterInit.
        VodSite.release();
    }

    /**
     * Only "login_guide" and "beikao_splash" start an activity; any other page name does nothing.
     */
    @Override
    public void goPage(Context context, PageUri pageUri) {

        switch (pageUri.getPageName()) {
            case "login_guide":
                Log.d(logTag, "go GuidAcitivity");
                context.startActivity(new Intent(context, GuideActivity.class));
                break;
            case "beikao_splash":
                Log.d(logTag, "go SplashActivity");
                context.startActivity(new Intent(context,SplashActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        // Only "beikao_splash" yields a wrapper, holding the activity's class name; every other
        // name, including "login_guide", returns null.
        switch (pageUri.getPageName()) {
            case "beikao_splash":
                return new PageWrapper(SplashActivity.class.getName());
        }
        return null;
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener iCallBackListener) {
        //没用到
    }

    /**
     * Reads assets/exerciseConfig.json as a map of string keys to maps of string keys to int
     * arrays, e.g. {"a":{"b":[1,2]}} gives config.get("a").get("b") == {1,2}. Calling
     * excludeFieldsWithModifiers with no arguments replaces Gson's default exclusion of static and
     * transient fields. If opening or parsing throws IOException, the trace is printed and no
     * config is set.
     */
    private void loadExerciseConfig() {
        AssetManager assetManager = getContext().getAssets();
        InputStream inputStream = null;
        InputStreamReader reader = null;
        try {
            inputStream = assetManager.open("exerciseConfig.json");
            reader = new InputStreamReader(inputStream);
            Gson gson = new GsonBuilder().excludeFieldsWithModifiers().create();
            TypeToken<HashMap<String, HashMap<String, int[]>>> typeToken = new TypeToken<HashMap<String, HashMap<String, int[]>>>() {
            };
            Map<String, HashMap<String, int[]>> config = gson.fromJson(reader, typeToken.getType());
            AssistManager.getInstance().setExerciseConfig(config);
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化课程下载
     */
    private void initCourseAndDownload() {
        // The protocol config supplies the base URL from Config, an interceptor that adds nothing,
        // the shared HTTP client and a Jackson mapper; setup is then called with the context
        // holder.
        CoursePlatform.init(getContext(), new CourseProtocolConfig() {
            @NonNull
            @Override
            public String getBaseUrl() {
                return Config.BASE_URL;
            }

            @Override
            public RequestInterceptor getRequestInterceptor() {
                return new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                    }
                };
            }

            @Override
            public Client getClient() {
                return HttpClientProvider.getInstance().getClient();
            }

            @Override
            public ObjectMapper getObjectMapper() {
                ObjectMapper mapper = ObjectMapperFactory.create();
                // With this naming strategy a Java property such as courseId is read from and
                // written to JSON as "course_id".
                mapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
                return mapper;
            }
        });
        CoursePlatform.setup(AppContextHolder.get());

        //设置下载的监听
        DownloadManager.getInstance().registerProcessor(ResourceType.VIDEO.name(), new GenseeRecordRepositoryHandler());
        // The download factory gets true and the encoded package name of this app.
        DownloadManager.getInstance().setConfig(new GenseeRecordDownloadFactory(true, CodeUtil.encode(getContext().getPackageName())));
    }

    /**
     * Looks up the cached special course for the current user under the key prefix plus the user
     * id, e.g. user 42 gives "COURSE_SPECIAL_42"; when an entry exists its package id becomes the
     * app's package id, otherwise AppConfig is left unchanged.
     */
    private void restoreSpecialCourse() {
        long userId = AssistModule.INSTANCE.getUserState().getUserId();
        ObjectCache<String, Special> specialObjectCache = new ObjectCache<>(AppContextHolder.get(), "COURSE_SPECIAL_", Special.class);
        String key = "COURSE_SPECIAL_" + userId;
        Special special = specialObjectCache.get(key);
        if (special != null) {
            AppConfig.setPackageId(special.getPackageId());
        }
    }

    ///////////////////////////////////////// push //////////////////////////////////////
    private PushAgent pushAgent;
    /**
     * Public static callbacks are replaced each time initPush runs, so they refer to the last
     * component instance that ran afterInit.
     */
    public static IUmengRegisterCallback registerCallback;
    public static IUmengCallback unregisterCallback;
    private void initPush() {
        pushAgent = PushAgent.getInstance(getContext());
        // Push SDK debug output is turned off before the handlers are installed.
        PushAgent.DEBUG = false;
        UmengMessageHandler messageHandler = new UmengMessageHandler(){
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage uMessage){
                new Handler(BeikaoPlatformComponent.this.getContext().getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }

            // Builder id 0 gets a custom notification; any other id falls back to the SDK default.
            // For id 0, a "version" extra is compared with the installed versionCode: installed
            // 120 with version "118" or "120" returns null so no notification shows, while "125"
            // goes on to build one. A NameNotFoundException is ignored and the notification is
            // built.
            @Override
            public Notification getNotification(Context context, UMessage uMessage){
                Notification notification = null;
                switch (uMessage.builder_id) {
                    case 0:
                        if (uMessage.extra != null && uMessage.extra.entrySet() != null && uMessage.extra.entrySet().size() > 0) {
                            for (Map.Entry<String, String> entry : uMessage.extra.entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                if (key.equals("version")) {
                                    //判断版本是否为最新的，如果是不需要推送
                                    PackageManager pm = context.getPackageManager();
                                    try {
                                        PackageInfo pi = pm.getPackageInfo(getContext().getPackageName(), 0);
                                        if (pi.versionCode >= Integer.valueOf(value)) {
                                            return notification;
                                        }
                                    } catch (PackageManager.NameNotFoundException e) {
                                    }
                                }
                            }
                        }
                        // The notification timestamp comes from AssistManager's current
                        // time, not from the message.
                        long when = AssistManager.getInstance().getCurrentTime();
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        // Lollipop is API 21; from there on the small icon is the logo_91up
                        // drawable, and below it the launcher mipmap.
                        boolean isLolipopAndHigher = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
                        builder.setContentTitle(uMessage.title)
                                .setContentText(uMessage.text)
                                .setWhen(when)
                                .setPriority(Notification.PRIORITY_DEFAULT)
                                .setAutoCancel(true)
                                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                                .setSmallIcon(isLolipopAndHigher ? R.drawable.logo_91up : R.mipmap.ic_launcher);
                        notification = builder.build();
                        break;
                    default:
                        //默认为0，若填写的builder_id并不存在，也使用默认。
                        notification = super.getNotification(context, uMessage);
                        break;
                }
                return notification;
            }
        };
        pushAgent.setMessageHandler(messageHandler);
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            // When the app is not in the foreground, the SDK's default launch is used. In the
            // foreground, a logged-in user is taken to the home activity with the parsed extras,
            // and a user who is not logged in gets no activity at all.
            @Override
            public void launchApp(Context context, UMessage uMessage) {
                //如果APP不在前台，正常打开 如果在前台，进行判断是否需要直接跳到相应页面
                if (!isAppForeground(context)) {
                    super.launchApp(context, uMessage);
                } else {
                    if (AuthProvider.INSTANCE.isUserLogin()) {
                        Intent intent = new Intent(context, HomeActivty.class);
                        Bundle bundle = null;
                        if (uMessage.extra != null) {
                            for (Map.Entry<String, String> entry : uMessage.extra.entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                // Every extra with a non-empty key and a decimal integer value is
                                // stored with putInt; other values are skipped. For example, extras
                                // {"type":"3"} give a bundle with type=3 and
                                // MESSAGE_PUSH_CUSTOM_ACTION=1. With no usable extras,
                                // "umeng_message" carries a null bundle.
                                if (!TextUtils.isEmpty(key)) {
                                    int parsed;
                                    try {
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
                        }
                        if (bundle != null) {
                            bundle.putInt("MESSAGE_PUSH_CUSTOM_ACTION", 1);
                        }
                        // The extra is always added, even when bundle is still null, so the
                        // receiving activity must handle a null "umeng_message".
                        intent.putExtra("umeng_message", bundle);
                        // The click handler's context need not be an Activity, and starting an
                        // activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {

            }
        };
        pushAgent.setNotificationClickHandler(notificationClickHandler);

        // On success it broadcasts "callback_receiver_action" with no extras, so the device token
        // is not passed on; failures are ignored.
        registerCallback = new IUmengRegisterCallback() {
            // 注册之后会给出deviceToke

            @Override
            public void onSuccess(String deviceToken) {
                Intent intent = new Intent("callback_receiver_action");
                getContext().sendBroadcast(intent);
            }

            @Override
            public void onFailure(String code, String message) {
            }
        };
        pushAgent.setRegisterCallback(registerCallback);
        // Sends the same action as registerCallback, so a listener cannot tell a successful
        // registration from a successful unregistration by the action alone.
        unregisterCallback = new IUmengCallback() {
            //逆注册Callback
            @Override
            public void onSuccess() {
                Intent intent = new Intent("callback_receiver_action");
                getContext().sendBroadcast(intent);
            }

            @Override
            public void onFailure(String code, String message) {
            }
        };
        pushAgent.setCallback(unregisterCallback);
    }

    /**
     * App是否在前台
     */
    private boolean isAppForeground(Context context) {
        // Walks the running tasks and returns true as soon as one has both its top and base
        // activity in this package; no match, a null or empty list, or any exception gives false.
        try {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(Integer.MAX_VALUE);
            if (rti != null && rti.size() > 0) {
                for (ActivityManager.RunningTaskInfo tasks : rti) {
                    if (tasks.topActivity.getPackageName().equals(context.getPackageName())
                            && tasks.baseActivity.getPackageName().equals(context.getPackageName())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }
    //////////////////////////////////////////////////// push /////////////////////////////////////

    ///////////////////////////////// download listener //////////////////////////////

    private NetworkChangeReceiver networkReceiver;
    /**
     * Set in registerMediaReceiver and read in onDestroy; networkReceiver is handled the same way
     * by registerNetworkReceiver.
     */
    private MediaMountReceiver mediaReceiver;

    /**
     * The refresh runs only when the network is connected and this flag is false; a broadcast
     * while disconnected sets the flag back to false.
     */
    private boolean networkConnected;

    private void registerMediaReceiver() {
        mediaReceiver = new MediaMountReceiver();
        IntentFilter filter = new  IntentFilter();
        filter.addAction("android.intent.action.MEDIA_MOUNTED");
        filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        filter.addDataScheme("file");
        getContext().registerReceiver(mediaReceiver, filter);
    }

    /**
     * Receives every connectivity change; NetworkChangeReceiver decides from the current state and
     * networkConnected whether to act.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new  IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getContext().registerReceiver(networkReceiver, filter);
    }

    /**
     * Example sequence: connected with the flag false resumes pending downloads once; a further
     * connected broadcast such as a Wi-Fi to mobile switch does nothing; a disconnected broadcast
     * clears the flag, so the next connection resumes again.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (NetworkUtil.isNetworkConnected(context) && !networkConnected) {

                // The flag is set before the asynchronous lookup starts, so a second connected
                // broadcast arriving during the lookup does not start another resume.
                networkConnected = true;
                Observable
                        .defer(new Func0<Observable<List<Long>>>() {
                            @Override
                            public Observable<List<Long>> call() {
                                // defer makes DownloadTaskStore.getPendingTaskIds() run on the io
                                // scheduler when subscribed; passing it straight to
                                // Observable.just would run the lookup on the receiver's main
                                // thread.
                                return Observable.just(DownloadTaskStore.getPendingTaskIds());
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<Long>>() {
                            @Override
                            public void call(List<Long> taskIds) {
                                // Runs on the main thread with every pending task id returned by
                                // the store in one call.
                                DownloadManager.getInstance().resumeTasks(taskIds);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                onError(throwable);
                            }

                            // Errors from the lookup or resume end here and are dropped; supplying
                            // this error action keeps RxJava from raising
                            // OnErrorNotImplementedException.
                            protected void onError(Throwable e) {
                            }
                        });
            } else if (!NetworkUtil.isNetworkConnected(context)) {
                // The connection state is queried again here rather than reused from the first
                // check, so a state change between the two calls is read fresh.
                networkConnected = false;
            }
        }
    }

    private class MediaMountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("android.intent.action.MEDIA_UNMOUNTED")) {
                Uri uri = intent.getData();
                String storagePath = uri.getPath();
                DownloadStorageHelper.onMediaChanged(context, storagePath);
            }else if (action.equals("android.intent.action.MEDIA_MOUNTED")) {
                DownloadStorageHelper.onMediaChanged(context, null);
            }
        }
    }

    //////////////////////////////// download listener //////////////////////////////////////////
}
