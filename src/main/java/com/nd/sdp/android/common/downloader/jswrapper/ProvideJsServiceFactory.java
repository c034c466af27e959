/*
 * Dagger factory that calls DownloaderModule.provideJsService on each get, so unwrapped use yields
 * a new JsServiceImpl every time; a null result throws NullPointerException.
 */
package com.nd.sdp.android.common.downloader.jswrapper;

import dagger.internal.Factory;

public final class ProvideJsServiceFactory implements Factory<JsService> {
  private final DownloaderModule module;

  public ProvideJsServiceFactory(DownloaderModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public JsService get() {  
    final JsService provided = module.provideJsService();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point the component uses to build this factory.
   */
  public static Factory<JsService> create(DownloaderModule module) {
    return new ProvideJsServiceFactory(module);
  }
}
