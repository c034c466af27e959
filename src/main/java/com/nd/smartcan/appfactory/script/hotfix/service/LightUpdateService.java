/*
 * Runs the light-component hot-fix work as an IntentService whose handlers hand their work to
 * AppFactory's executor. An intent from starMainTask starts the init pass: under mInitLock it runs
 * a rename list task over the updating-component list and waits for it, then a verify list task
 * over the component list and waits, then sets the static processStatus to FINISH. Update
 * requests, sent by startService or by binding with a component id, take the same lock and fetch
 * and download only once processStatus is FINISH, so starMainTask must run first. A bound client
 * reaches the instance through the binder to set the callback that receives the sub-app result.
 */
package com.nd.smartcan.appfactory.script.hotfix.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.LightAppUriPrepareListener;
import com.nd.smartcan.appfactory.script.hotfix.Utils.LightUpdateHelper;
import com.nd.smartcan.appfactory.script.hotfix.Utils.SubAppHelper;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightVersionInfo;
import com.nd.smartcan.appfactory.script.hotfix.task.LightRenameAsyncListTask;
import com.nd.smartcan.appfactory.script.hotfix.task.LightVerifyComponentAsyncListTask;
import com.nd.smartcan.appfactory.utils.ExceptionUtils;
import com.nd.smartcan.appfactory.utils.lightAppLog.ConfigLog;
import com.nd.smartcan.appfactory.utils.lightAppLog.LightAppLog;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 热更新服务: 启动时执行重命名和校验任务, 之后按请求从服务端获取并下载组件更新
 */
public class LightUpdateService extends IntentService {

    /**
     * 日志标签
     */
    public static final String TAG = "LightUpdateService";

    /**
     * 更新开始标志
     */
    public static final String INIT_EVENT = "start_update_request";

    /**
     * 更新登陆标志
     */
    public static final String LOGIN_EVENT = "start_main_task";

    private static final String ACTION_START_UPDATE_REQUEST = "com.nd.smartcan.appfactory.script.action.start_update_request";

    private static final String ACTION_START_MAIN_TASK = "com.nd.smartcan.appfactory.script.action.start_main_task";

    private static final String PARAM_UID = "param_uid";

    private static final String PARAM_COMPONENT_ID = "param_component_id";

    private static final String PARAM_URI = "param_uri";

    /**
     * Receives the boolean returned by LightUpdateHelper.updateLightComponentFromServer for the
     * sub-app update started in onBind.
     */
    public interface LightUpdateCallback{
        void doBack(boolean result);
    }

    /**
     * .热更新处理阶段
     */
    enum HotFixProcessStatus{
        READY,
        RENAME,
        VERIFY,
        DOWNLOAD,
        FINISH,
    }

    /**
     * Overwritten by each update request that runs while processStatus is FINISH; a uid that was
     * not positive when sent arrives as 0.
     */
    private long uid = -1;

    /**
     * Static so the result of the init pass outlives the service instance, which the system may
     * destroy once its intents are handled; update paths go ahead only when this is FINISH.
     */
    private static HotFixProcessStatus processStatus = HotFixProcessStatus.READY;

    /**
     * Static listener stored by prepareAppFile before the service is started.
     */
    private static LightAppUriPrepareListener mListener;

    /**
     * Shared by the init pass and both update paths, so an update never overlaps rename or verify
     * and only one of these passes runs at a time.
     */
    private static final Object mInitLock = new Object();

    private LightUpdateBinder mLightUpdateBinder = new LightUpdateBinder();

    /**
     * Written by setCallback on the client's thread and read on an executor thread in onBind's
     * runnable.
     */
    private LightUpdateCallback mLightUpdateCallback;

    /**
     * Lets a bound client get this service instance so it can call setCallback.
     */
    public class LightUpdateBinder extends Binder {
        public LightUpdateService getService() {
            return LightUpdateService.this;
        }
    }

    public LightUpdateService() {
        super("LightUpdateService");
    }


    /**
     * 外部调用逻辑
     * 保存监听, 并携带Uri启动服务
     */
    public static void prepareAppFile(Context context, PageUri uri, LightAppUriPrepareListener listener) {
        Intent intent = new Intent(context, LightUpdateService.class);
        intent.putExtra(PARAM_URI, uri.toString());
        mListener = listener;
        context.startService(intent);
    }

    public static void startUpdateRequest(Context context, long uid) {
        Intent intent = new Intent(context, LightUpdateService.class);
        // Only a positive uid is sent; onHandleIntent reads it with default 0, so any other value
        // arrives as 0.
        if (uid > 0) {
            intent.putExtra(PARAM_UID, uid);
        }
        intent.setAction(ACTION_START_UPDATE_REQUEST);
        // A SecurityException from startService is logged and swallowed, so the request is dropped
        // with no error reaching the caller.
        try {
            context.startService(intent);
        } catch (SecurityException e) {
            ExceptionUtils.LogException(e);
        }

        return;
    }

    /**
     * Starts the init pass; until that pass has set FINISH, update requests are logged and
     * dropped.
     */
    public static void starMainTask (Context context) {
        Intent intent = new Intent(context, LightUpdateService.class);
        intent.setAction(ACTION_START_MAIN_TASK);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Called first for every intent, including those with no action.
        ConfigLog.instance();
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_START_MAIN_TASK.equals(action)) {
                handleStartMainTask();
            } else if (ACTION_START_UPDATE_REQUEST.equals(action)) {
                final long uid = intent.getLongExtra(PARAM_UID, 0);
                handleStartUpdateRequest(uid);
            }
        }

        return;
    }

    /**
     * Returns at once; the runnable waits on mInitLock, so a request that arrives while the init
     * pass holds the lock runs after it and sees FINISH. A request is skipped only if it gets the
     * lock before any init pass has finished.
     */
    private void handleStartUpdateRequest(final long uid){
        AppFactory.instance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                synchronized (mInitLock) {
                    if (processStatus == HotFixProcessStatus.FINISH) {
                        LightUpdateService.this.uid = uid;
                        Logger.i(TAG, "更新线程触发下载更新任务");
                        LightAppLog.i(LOGIN_EVENT, "更新线程触发下载更新任务");
                        // A null componentId and false select the full version list from
                        // LightUpdateHelper rather than a single sub-app.
                        updateLightComponentFromServer(LightUpdateService.this, null, false);
                    } else {
                        Logger.i(TAG, "初始化线程尚未结束, 跳过本次更新线程的检查更新请求.");
                    }
                }

                return;
            }
        });

        return;
    }

    private void handleStartMainTask () {
        // The IntentService worker only posts this runnable, so it is not blocked for the length
        // of the rename and verify tasks.
        AppFactory.instance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                synchronized (mInitLock) {
                    /**
                     * 启动重命名任务, 等待其全部完成
                     */
                    Logger.i(TAG, "启动重命名任务");
                    LightAppLog.i(INIT_EVENT, "启动重命名任务");
                    LightAppFactory lightAppFactory = LightAppFactory.getInstance();
                    LightRenameAsyncListTask lightRenameAsyncListTask = new LightRenameAsyncListTask(LightUpdateService.this, lightAppFactory.getLightUpdatingComponentList().getRaw(), false);
                    // The list task runs on the factory's task executor, not on this thread, which
                    // is why the wait below is needed.
                    lightRenameAsyncListTask.executeOnExecutor(lightAppFactory.getLightTaskExecutor());
                    try {
                        // isAllFinish is checked while holding the task's monitor, so wait()
                        // starts only if the task is unfinished, and it returns only when
                        // something calls notify on this task object.
                        synchronized (lightRenameAsyncListTask) {
                            if (!lightRenameAsyncListTask.isAllFinish()) {
                                lightRenameAsyncListTask.wait();
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is only printed; the pass goes on to verification without
                        // waiting further.
                        e.printStackTrace();
                    }
                    Logger.i(TAG, "重命名任务结束");
                    LightAppLog.i(INIT_EVENT, "重命名任务结束");

                    /**
                     * 启动校验任务, 等待其全部完成
                     */
                    Logger.i(TAG, "启动校验任务");
                    LightAppLog.i(INIT_EVENT, "启动校验任务");
                    // Created only after the rename wait has returned, so verification never runs
                    // alongside renaming.
                    LightVerifyComponentAsyncListTask lightVerifyComponentAsyncListTask = new LightVerifyComponentAsyncListTask(LightUpdateService.this, lightAppFactory.getLightComponentList().getRaw());
                    lightVerifyComponentAsyncListTask.executeOnExecutor(lightAppFactory.getLightTaskExecutor());
                    try {
                        synchronized (lightVerifyComponentAsyncListTask) {
                            if (!lightVerifyComponentAsyncListTask.isAllFinish()) {
                                lightVerifyComponentAsyncListTask.wait();
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Logger.i(TAG, "校验任务完成");
                    LightAppLog.i(INIT_EVENT, "校验任务完成");
                    // Set inside mInitLock even after an interrupted wait, so any update thread
                    // blocked on the lock sees FINISH as soon as it enters.
                    processStatus = HotFixProcessStatus.FINISH;
                }

                return;
            }
        });

        return;
    }

    /**
     * 从服务端获取组件版本信息
     * 下载组件
     */
    private synchronized boolean updateLightComponentFromServer(Context context, String componentId, boolean isSubApp){
        List<LightVersionInfo> versionInfoRequest = null;
        /*
         *请求版本信息
         */
        Logger.i(TAG, "获取更新数据");
        LightAppLog.i("获取更新数据");
        try {
            // Each caught exception is only logged, leaving versionInfoRequest null.
            if (!isSubApp)
                versionInfoRequest = LightUpdateHelper.getVersionInfoFromServer(context);
            else
                versionInfoRequest = SubAppHelper.getSubAppInfoFromServer(componentId);
        } catch (JSONException e) {
            Logger.w(getClass(), "更新文件解析错误");
            LightAppLog.e("更新文件解析错误");
            e.printStackTrace();
        } catch (IOException e) {
            Logger.w(getClass(), "更新文件读取不到");
            LightAppLog.e("更新文件读取不到");
            e.printStackTrace();
        } catch (ResourceException e) {
            Logger.w(getClass(), "服务端资源错误");
            LightAppLog.e("服务端资源错误");
            e.printStackTrace();
        }

        // Whatever the fetch produced, null included, goes to the helper, and the helper's result
        // is returned.
        return LightUpdateHelper.updateLightComponentFromServer(LightUpdateService.this, versionInfoRequest, isSubApp);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Values come from the intent built in bindUpdateRequest; a missing uid reads as 0 and a
        // missing component id as null.
        final long uid = intent.getLongExtra(PARAM_UID, 0);
        final String componentId = intent.getStringExtra(PARAM_COMPONENT_ID);

        /*
         * 绑定后在后台更新该子应用, 并通过回调返回结果
         */
        AppFactory.instance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                synchronized (mInitLock) {
                    if (processStatus == HotFixProcessStatus.FINISH) {
                        LightUpdateService.this.uid = uid;
                        Logger.i(TAG, "更新线程触发下载更新任务");
                        LightAppLog.i(LOGIN_EVENT, "更新线程触发下载更新任务");
                        boolean result = updateLightComponentFromServer(LightUpdateService.this, componentId, true);
                        // If the client has not called setCallback by the time the update ends,
                        // the result is not delivered.
                        if (mLightUpdateCallback != null)
                        mLightUpdateCallback.doBack(result);
                    } else {
                        Logger.i(TAG, "初始化线程尚未结束, 跳过本次更新线程的检查更新请求.");
                    }
                }

                return;
            }
        });

        return mLightUpdateBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.i(TAG, "service onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Must be called soon after binding for the onBind update's result to reach the callback.
     */
    public void setCallback(LightUpdateCallback callback){
        mLightUpdateCallback = callback;
    }

    /**
     * 绑定接口, 只绑定请求,请求后自动更新
     */
    public static boolean bindUpdateRequest(Context context, ServiceConnection conn, int flags, PageUri uri) {
        Intent intent = new Intent(context, LightUpdateService.class);
        long uid = AppFactory.instance().getUid();
        if (uid > 0) {
            intent.putExtra(LightUpdateService.PARAM_UID, uid);
        }
        intent.putExtra(LightUpdateService.PARAM_COMPONENT_ID, uri.getPlugin());
        try {
            return context.bindService(intent, conn, flags);
        } catch (SecurityException e) {
            ExceptionUtils.LogException(e);
        }

        return false;
    }

    public static void unBindUpdateRequest(Context context, ServiceConnection conn) {
        // Takes the same ServiceConnection that was passed to bindUpdateRequest.
        context.unbindService(conn);
        return;
    }
}
