/*
 * Dagger module that supplies the shared DownloadManager instance and a new JsServiceImpl; the
 * @Singleton scope makes each component keep one result per method.
 */
package com.nd.sdp.android.common.downloader.jswrapper;

import com.nd.android.sdp.dm.DownloadManager;
import com.nd.android.sdp.dm.Downloadable;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class DownloaderModule {

    @Provides
    @Singleton
    Downloadable provideDownloadManager() {
        return DownloadManager.INSTANCE;
    }

    @Provides
    @Singleton
    JsService provideJsService() {
        return new JsServiceImpl();
    }

}
