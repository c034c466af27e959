/*
 * Sets up crash reporting through the Bugly CrashReport library, reports caught exceptions sent to
 * it as app events, and tags reports with the logged-in user. afterInit creates a single-thread
 * executor and queues the SDK initialisation on it. It then registers the component for the
 * exception-report event, which receiveEvent handles. loginInEvent queues the user-id update on
 * the same executor, so it runs after the queued initialisation. onDestroy shuts the executor
 * down.
 */
package com.nd.component.crashreport.library;

import android.content.Context;
import android.text.TextUtils;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CrashReportComponent extends ComponentBase {

    /**
     * Created lazily by initCrashReport and shared with loginInEvent. Because it has one worker
     * thread, tasks run in the order they were queued, so SDK initialisation finishes before any
     * user-id update.
     */
    private ExecutorService executor;

    @Override
    public void onInit() {
    }

    @Override
    public void afterInit() {
        super.afterInit();
        // Initialisation must come before the event registration, so that the executor exists and
        // the SDK is queued for setup before any login or exception event arrives.
        initCrashReport(getContext());
        AppFactory.instance().registerEvent(getContext(), "report_exception_name", getId(),
                "report_exception_name", true);
    }

    /**
     * 获取APPID
     * @return AppId
     */
    private String getAppId() {
        // A missing, empty or whitespace-only AppId property falls back to the fixed literal
        // below.
        String appId = getProperty("AppId");
        if (appId == null || TextUtils.isEmpty(appId.trim())) {
            appId = "YOUR_BUGLY_APP_ID";
        }
        return appId;
    }

    @Override
    public void onDestroy() {
        // shutdown lets tasks already queued finish but accepts no new ones; the field is then
        // cleared.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {

    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        return null;
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener iCallBackListener) {

    }

    @Override
    public void loginInEvent(MapScriptable param){
        super.loginInEvent(param);
        // This runs off the event thread because reportUserId queries the account manager.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 更新UserId信息
                reportUserId();
            }
        });
    }

    /**
     * 初始化腾讯 Bugly Crash Report Center
     * @param context base context
     */
    public void initCrashReport(final Context context) {
        final String appId = getAppId();
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The application context is passed so the SDK does not hold on to this
                // component's context.
                CrashReport.initCrashReport(context.getApplicationContext(), appId, false);
            }
        });
    }

    @Override
    protected MapScriptable receiveEvent(SmcContext smcContext, String eventName, MapScriptable mapScriptable) {
        boolean bResult = false;
        // An event is reported only when its map holds a Throwable under the parameter key; a null
        // map or any other value type logs the failure with the sender's component id. The method
        // returns null in every case.
        if ("report_exception_name".equals(eventName)) {
            if (mapScriptable != null) {
                Object exception = mapScriptable.get("report_exception_param_key");
                if (exception != null && exception instanceof Throwable) {
                    // 封装异常信息上报包括发送至Crash Report Center
                    CrashReport.postCatchedException((Throwable)exception);
                    Logger.w("CrashReportComponent", "异常信息上报成功-----------------------");
                    bResult = true;
                }
            }
            if (!bResult) {
                Logger.w("CrashReportComponent", "异常信息上报失败 id " + ((smcContext != null) ? smcContext.getComponentId() : null));
             }
        }
        return null;
    }

    private static void reportUserId() {
        try {
            CurrentUser currentUser = UCManager.getInstance().getCurrentUser();
            if (currentUser != null) {
                User user = currentUser.getUser();
                // Only a positive uid is reported. For example, uid 42 with user name alice
                // becomes "uid=42,username=alice".
                if (user != null && user.getUid() > 0) {
                    long uid = user.getUid();
                    String userName = user.getUserName();
                    CrashReport.setUserId(String.format("uid=%d,username=%s", uid, userName));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
