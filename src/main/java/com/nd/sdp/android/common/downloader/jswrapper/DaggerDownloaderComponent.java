/*
 * Dagger component that wires JsBridge: the builder supplies a DownloaderModule, initialize wraps
 * each module factory in a caching provider, and inject passes a JsBridge to a members injector
 * that fills its two fields. Because both providers are wrapped in DoubleCheck, every bridge
 * injected by one component instance receives the same download manager and service objects.
 */
package com.nd.sdp.android.common.downloader.jswrapper;

import com.nd.android.sdp.dm.Downloadable;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class DaggerDownloaderComponent implements DownloaderComponent {
  private Provider<Downloadable> downloadManagerProvider;

  private Provider<JsService> jsServiceProvider;

  private MembersInjector<JsBridge> membersInjector;

  private DaggerDownloaderComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck calls the factory once and then returns the cached instance, which gives the
    // @Singleton scope for this component instance.
    this.downloadManagerProvider =
        DoubleCheck.provider(ProvideDownloadManagerFactory.create(builder.downloaderModule));

    this.jsServiceProvider =
        DoubleCheck.provider(ProvideJsServiceFactory.create(builder.downloaderModule));

    // The injector is created last because it captures both providers built above.
    this.membersInjector =
        JsBridge_MembersInjector.create(downloadManagerProvider, jsServiceProvider);
  }

  @Override
  public void inject(JsBridge jsBridgeInjectInto) {
    membersInjector.injectMembers(jsBridgeInjectInto);
  }

  public static final class Builder {
    private DownloaderModule downloaderModule;

    private Builder() {}

    public DownloaderComponent build() {
      if (downloaderModule == null) {
        this.downloaderModule = new DownloaderModule();
      }
      return new DaggerDownloaderComponent(this);
    }

    public Builder setDownloaderModule(DownloaderModule downloaderModule) {
      if (downloaderModule == null) {
        throw new NullPointerException("downloaderJIModule");
      }
      this.downloaderModule = downloaderModule;
      return this;
    }
  }
}
