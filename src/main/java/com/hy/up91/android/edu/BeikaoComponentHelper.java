/*
 * Sets up and tears down app-wide services through a lazily created singleton that keeps the
 * Context passed to init2. init2 must run first, because configure, initServices, initAccount,
 * registerReceivers and release all read that context; configure only logs when it is missing.
 * initServices loads AppConfig, installs the user session, restores a cached course special when
 * courses are enabled, and starts VodSite unless VOD is disabled. registerReceivers attaches a
 * storage-mount receiver and a connectivity receiver. The connectivity receiver resumes downloads
 * of downloaded courses once per switch to Wi-Fi. release unregisters both receivers and the
 * monitors, then releases VodSite.
 */
package com.hy.up91.android.edu;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.gensee.common.GenseeConfig;
import com.gensee.vod.VodSite;
import com.hy.up91.android.edu.select.SpecialRecord;
import com.hy.up91.android.edu.select.special.SimpleSpecial;
import com.hy.up91.android.edu.base.constants.AppConfig;
import com.hy.up91.android.edu.service.UserSession;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Special;
import com.nd.android.lesson.download.DownloadStorage;
import com.nd.android.lesson.helper.DownloadedCourses;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.download.core.DownloadCore;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.DefaultActionHandler;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.frame.action.ActionConfig;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.log.logreport.monitor.BatteryMonitor;
import com.nd.log.logreport.monitor.SystemMonitor;
import com.nd.smartcan.frame.AppDelegate;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.nd.uc.account.NdUc;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class BeikaoComponentHelper {
    private static BeikaoComponentHelper instance = null;
    /**
     * Null until registerReceivers runs. release passes it to unregisterReceiver.
     */
    private BeikaoComponentHelper.NetworkReceiver networkReceiver;
    private BeikaoComponentHelper.MediaReceiver mediaReceiver;
    private String tag = "BeikaoPlatformComponenttHelper";
    /**
     * Set when a Wi-Fi broadcast starts a resume, and cleared only by a broadcast that arrives
     * while not on Wi-Fi. Repeated broadcasts while still on Wi-Fi therefore start no second
     * resume.
     */
    private boolean wifiSyncing;
    /**
     * Assigned only by init2. The other methods use it without a null check, except configure.
     */
    private Context context;
    /**
     * Created at most once, and only when the stored context is an Application. Its being null is
     * what lets initAccount run the account setup.
     */
    protected AppDelegate appDelegate;

    public static BeikaoComponentHelper getInstance() {
        if (instance == null) {
            instance = new BeikaoComponentHelper();
        }

        return instance;
    }

    private BeikaoComponentHelper() {
    }

    /**
     * Both context holders receive the same context. configure and restoreCachedSpecial later read
     * it back through AppContextHolder.getContext().
     */
    public void init2(Context context) {
        this.context = context;
        AppContextHolder.init(context);
        AppContextUtils.init(this.context);
    }

    public void configure() {
        if (this.context == null) {
            Log.d(this.tag, " not init");
        } else {
            // The theme is set on the holder's context before the image loader and action handler
            // are initialised.
            AppContextHolder.getContext().setTheme(com.nd.hy.android.hermes.assist.R.style.Theme_App_Days);
            ImageLoaderHelper.init(this.context);
            ActionConfig.init(new DefaultActionHandler());
        }
    }

    /**
     * AppConfig.init runs first because courseEnabled is read right after it. setUserState must
     * precede restoreCachedSpecial, which reads the user id from that state.
     */
    public void initServices() {
        AppConfig.init();
        AssistModule.INSTANCE.setUserState(new UserSession());
        if (AppConfig.courseEnabled) {
            this.restoreCachedSpecial();
        }

        AuthProvider.INSTANCE.init(this.context);
        // VodSite is initialised only when VOD is enabled, while release calls VodSite.release
        // unconditionally.
        if (!AssistSession.getInstance().isVodDisabled()) {
            VodSite.init(this.context, null);
            GenseeConfig.isNeedChatMsg = true;
        }

    }

    /**
     * If the context is not an Application, appDelegate stays null, so the NdUc configuration is
     * built and initialised again on every call. The account type is always "org".
     */
    public void initAccount(String appId, String baseUrlHttps, long bizFormId) {
        if (this.appDelegate == null) {
            if (this.context instanceof Application) {
                this.appDelegate = new AppDelegate((Application)this.context, false);
            }

            NdUc.buildConfiguration().withAppId(appId).withBaseUrl(baseUrlHttps).withAccountType("org").withContext(AppContextHolder.getContext()).build().init();
        }
    }

    public void registerReceivers() {
        this.registerNetworkReceiver();
        this.registerMediaReceiver();
    }

    /**
     * All four unregister calls share one try block. An IllegalArgumentException from any of them,
     * such as for a receiver never registered, skips the calls after it and is only logged.
     * VodSite.release still runs afterwards.
     */
    public void release() {
        try {
            BatteryMonitor.getInstance().unregister(this.context);
            SystemMonitor.getInstance().unregister(this.context);
            this.context.unregisterReceiver(this.networkReceiver);
            this.context.unregisterReceiver(this.mediaReceiver);
        } catch (IllegalArgumentException e) {
            Log.d(this.tag, "Aboat netState and sdcart Recceive not registered");
        }

        VodSite.release();
    }

    /**
     * With no current special set, the study-record cache is cleared first. The cache key is the
     * prefix plus the user id; for example, user 1001 gives "COURSE_SPECIAL_1001". A cached entry
     * is restored only if its packageId is nonzero and its title is non-null; otherwise
     * SpecialRecord is left as it was.
     */
    private void restoreCachedSpecial() {
        if (SpecialRecord.INSTANCE.getCurrentSpecial() == null) {
            Log.d("999", "clean course cache");
            UserStudyRecord.clearCache();
        }

        String keyWithUserId = "COURSE_SPECIAL_" + AssistModule.INSTANCE.getUserState().getUserId();
        ObjectCache<Special> cache = new ObjectCache<>(AppContextHolder.getContext(), "COURSE_SPECIAL_", Special.class);
        Special special = (Special)cache.get(keyWithUserId);
        if (special != null && special.getPackageId() != 0L && special.getTitle() != null) {
            SpecialRecord.INSTANCE.setCurrentSpecial(new SimpleSpecial(special.getPackageId(), special.getTitle()));
        }
    }

    private void registerMediaReceiver() {
        this.mediaReceiver = new BeikaoComponentHelper.MediaReceiver();
        IntentFilter ext = new IntentFilter();
        ext.addAction("android.intent.action.MEDIA_MOUNTED");
        ext.addAction("android.intent.action.MEDIA_UNMOUNTED");
        // Media mount broadcasts carry a file: data Uri. Without this scheme the filter would not
        // match them.
        ext.addDataScheme("file");
        this.context.registerReceiver(this.mediaReceiver, ext);
    }

    private void registerNetworkReceiver() {
        this.networkReceiver = new BeikaoComponentHelper.NetworkReceiver();
        IntentFilter netStateFilter = new IntentFilter();
        netStateFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.context.registerReceiver(this.networkReceiver, netStateFilter);
    }

    private class MediaReceiver extends BroadcastReceiver {
        private MediaReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On unmount the storage path of the removed volume is passed on. On mount, null is
            // passed.
            if (action.equals("android.intent.action.MEDIA_UNMOUNTED")) {
                DownloadStorage.onStorageChanged(context, intent.getData().getPath());
            } else if (action.equals("android.intent.action.MEDIA_MOUNTED")) {
                DownloadStorage.onStorageChanged(context, null);
            }

        }
    }

    private class NetworkReceiver extends BroadcastReceiver {
        private NetworkReceiver() {
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            // This branch runs only on the first broadcast seen on Wi-Fi while no resume is marked
            // as in progress.
            if (CommonUtils.isWifi(context) && !BeikaoComponentHelper.this.wifiSyncing) {
                BeikaoComponentHelper.this.wifiSyncing = true;

                // defer postpones reading the resource ids until subscription, so the read runs on
                // the computation scheduler. The resume call is delivered on the main thread.
                Observable.defer(new Func0<Observable<List<Long>>>() {
                    @Override
                    public Observable<List<Long>> call() {
                        return Observable.just(DownloadedCourses.getResourceIds());
                    }

                }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Long>>() {
                    @Override
                    public void call(List<Long> resourceIds) {
                        DownloadCore.getInstance().resumeDownloads(resourceIds);
                    }
                }, new Action1<Throwable>() {
                    // Errors are dropped and wifiSyncing stays true. No new resume starts until a
                    // non-Wi-Fi broadcast clears the flag and Wi-Fi returns.
                    @Override
                    public void call(Throwable throwable) {
                        // failures are ignored
                    }
                });
            } else if (!CommonUtils.isWifi(context)) {
                BeikaoComponentHelper.this.wifiSyncing = false;
            }

        }
    }
}
