/*
 * Dagger component interface whose single method fills a JsBridge's injected fields from
 * DownloaderModule.
 */
package com.nd.sdp.android.common.downloader.jswrapper;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = DownloaderModule.class)
public interface DownloaderComponent {
    void inject(JsBridge jsBridge);
}
