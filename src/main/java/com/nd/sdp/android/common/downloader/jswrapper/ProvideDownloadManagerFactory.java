/*
 * Dagger factory that asks DownloaderModule for the download manager on every get call, without
 * caching, and rejects a null result; caching comes from the DoubleCheck wrapper the component
 * adds.
 */
package com.nd.sdp.android.common.downloader.jswrapper;

import com.nd.android.sdp.dm.Downloadable;

import dagger.internal.Factory;

public final class ProvideDownloadManagerFactory implements Factory<Downloadable> {
  private final DownloaderModule module;

  public ProvideDownloadManagerFactory(DownloaderModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Downloadable get() {
    final Downloadable provided =  module.provideDownloadManager();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
  public static Factory<Downloadable> create(DownloaderModule module) {
    return new ProvideDownloadManagerFactory(module);
  }
}
