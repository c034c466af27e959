/*
 * Process-wide entry point to the light app hot-fix state, created lazily by getInstance with
 * double-checked locking. On creation it hands an InitialTask to a BarrierAsyncTask, starts the
 * update service and loads the JSON config. When the task runs, it prepares the reinstall state
 * and builds the two component lists under mLock, then wakes the waiting threads. The list getters
 * return at once once a list exists, and otherwise block on mLock until the task has run. Update
 * work is delegated to LightUpdateService.
 */
package com.nd.smartcan.appfactory.script.hotfix;

import android.content.Context;
import android.os.Looper;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.script.hotfix.Utils.LightComponentList;
import com.nd.smartcan.appfactory.script.hotfix.Utils.LightUpdateHelper;
import com.nd.smartcan.appfactory.script.hotfix.Utils.LightUpdatingComponentList;
import com.nd.smartcan.appfactory.script.hotfix.service.LightUpdateService;
import com.nd.smartcan.appfactory.utils.BarrierAsyncTask;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;

import java.sql.SQLException;
import java.util.concurrent.Executor;

public class LightAppFactory {
    /**
     * volatile so that a thread seeing a non-null instance in the unlocked check of getInstance
     * also sees its fields as written by init.
     */
    private static volatile LightAppFactory mLightAppFactory;

    /**
     * Guards creation of both lists; readers wait on it and InitialTask notifies on it.
     */
    private Object mLock = new Object();
    private BarrierAsyncTask mBarrierAsyncTask;

    private LightComponentList mLightComponentList;
    private LightUpdatingComponentList mLightUpdatingComponentList;

    private void startTask(Context context) {
        mBarrierAsyncTask = new BarrierAsyncTask(new InitialTask(context));
    }

    private static LightAppFactory init(Context context) {
        Logger.i(LightAppFactory.class,"LightAppFactory init");
        LightAppFactory factory = new LightAppFactory();
        factory.startTask(context);
        // published once its executor is set: initJsonConfig below calls getInstance again
        mLightAppFactory = factory;
        LightUpdateService.starMainTask(context);
        LightUpdateHelper.initJsonConfig(context);
        return mLightAppFactory;
    }

    /**
     * Builds both lists while holding mLock, so a getter holding the lock sees either both lists
     * unset or both set.
     */
    private class InitialTask implements Runnable {

        Context mContext;
        public InitialTask(Context context) {
            mContext = context;
        }

        @Override
        public void run() {
            synchronized (mLock) {
                ReinstallState installState = ReinstallState.getReinstallState(mContext);
                try {
                    installState.prepare(mContext);
                    mLightComponentList = new LightComponentList();
                    mLightUpdatingComponentList = new LightUpdatingComponentList();
                } catch (SQLException e) {
                    // On an SQLException the lists stay null, yet notifyAll below still runs, so
                    // waiting getters wake and return null.
                    e.printStackTrace();
                }
                //唤醒等待列表初始化的线程
                mLock.notifyAll();
            }
        }
    };


    // ---------------------------- 提供给外面调用的接口-------------------------------

    public static LightAppFactory getInstance() {
        // Only the first caller runs init, under the class lock; later calls return the published
        // instance without locking.
        if (mLightAppFactory == null) {
            synchronized (LightAppFactory.class) {
                if (mLightAppFactory == null) {
                    init(AppFactory.instance().getApplicationContext());
                }
            }
        }
        return mLightAppFactory;
    }

    /**
     * Exposes the BarrierAsyncTask that was given InitialTask as the executor for light app tasks.
     */
    public Executor getLightTaskExecutor() {
        return mBarrierAsyncTask;
    }

    public void prepareAppFile(Context context, PageUri uri, LightAppUriPrepareListener listener) {
        LightUpdateService.prepareAppFile(context, uri, listener);
    }

    public void updateLightComponent(Context context, long uid) {
        if (null != context) {
            LightUpdateService.startUpdateRequest(context, uid);
        }
    }


    /**
     * 获取当前正在更新的信息
     */
    public LightUpdatingComponentList getLightUpdatingComponentList() {
        // Waiting for the list could block the UI thread, so a call from the main looper fails
        // fast instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalThreadStateException("Should not run in UI thread");
        }

        if (null != mLightUpdatingComponentList) {
            return mLightUpdatingComponentList;
        }

        Logger.w(getClass(), "getLightUpdatingComponentList进入同步代码,可能会产生ANR");

        synchronized (mLock) {
            // Rechecking under the lock keeps a notify that happened before this thread got the
            // lock from being missed: the list is then already set and no wait happens.
            if (null == mLightUpdatingComponentList) {
                try {
                    // Waits once, not in a loop; an interrupt or a failed InitialTask lets this
                    // return null.
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return mLightUpdatingComponentList;
    }

    /**
     * 是否存在,如果存在则返回
     */
    public LightComponentList getLightComponentList() {
        // Unlike the updating-list getter, this one has no main-thread check, so a call from the
        // UI thread before initialization blocks it.
        if (null != mLightComponentList) {
            return mLightComponentList;
        }

        Logger.w(getClass(), "getLightComponentList,可能会产生ANR");

        synchronized (mLock) {
            if (null == mLightComponentList) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return mLightComponentList;
    }

}
