/*
 * Started-only service that hands each start action to a task on one of three fixed pools of ten
 * threads. Security checks go to one pool, version checks and downloads to the download pool, and
 * init to the version-check pool. The "path" extra becomes the task's path, and version-check and
 * download tasks also get the action so one task class serves both. Pools are made in onCreate and
 * shut down in onDestroy, which lets queued tasks finish but refuses new ones.
 */
package com.nd.smartcan.appfactory.script.security;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.Nullable;

import com.nd.smartcan.appfactory.script.download.LightAppDownloadAndUpdateTask;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LightAppService extends Service{

    private ExecutorService mSecurityCheckTaskPool;
    private ExecutorService mVersionCheckTaskPool;
    private ExecutorService mDownloadTaskPool;

    private static final String TAG = "LappService";

    public static final String ACTION_CHECK_SECURITY = "appfactory.lightapp.checksecurity";
    public static final String ACTION_INIT_APP = "appfactory.lightapp.init";
    public static final String ACTION_CHECK_VERSION = "appfactory.lightapp.checkversion";
    public static final String ACTION_DOWNLOAD_LIGHT_APP = "appfactory.lightapp.downloadlightapp";


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.i(TAG, "don't bind this service");
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i(TAG, "LightAppService onStartCommand: " + intent.getAction());
        // An action matching none of the four constants starts no task.
        String action = intent.getAction();
        String path = intent.getStringExtra("path");
        if(action.equals(ACTION_CHECK_SECURITY)){
            mSecurityCheckTaskPool.execute(new LightAppCheckTask(getBaseContext(), path));
        }
        else if (action.equals(ACTION_CHECK_VERSION)){
            mDownloadTaskPool.execute(new LightAppDownloadAndUpdateTask(getBaseContext(), path, action));
        }
        else if (action.equals(ACTION_DOWNLOAD_LIGHT_APP)){
            mDownloadTaskPool.execute(new LightAppDownloadAndUpdateTask(getBaseContext(), path, action));
        }
        else if (action.equals(ACTION_INIT_APP)){
            // The init task gets the application context; the other tasks get the service's base
            // context.
            mVersionCheckTaskPool.execute(new LightAppFirstEnterTask(getApplicationContext()));
        }
        // START_REDELIVER_INTENT makes the system recreate the service after its process is killed
        // and redeliver the intent, so the task is queued again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(TAG, "LightAppService on create");
        mSecurityCheckTaskPool = Executors.newFixedThreadPool(10);
        mVersionCheckTaskPool = Executors.newFixedThreadPool(10);
        mDownloadTaskPool = Executors.newFixedThreadPool(10);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "LightAppService on destroy");
        mSecurityCheckTaskPool.shutdown();
        mVersionCheckTaskPool.shutdown();
        mDownloadTaskPool.shutdown();
    }
}
