/*
 * Assigns a JsBridge's download manager and JS service fields from two providers; the component
 * passes caching providers, so repeated injections reuse the same objects.
 */
package com.nd.sdp.android.common.downloader.jswrapper;

import com.nd.android.sdp.dm.Downloadable;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JsBridge_MembersInjector
    implements MembersInjector<JsBridge> {
  private final Provider<Downloadable> downloadManagerProvider;

  private final Provider<JsService> jsServiceProvider;

  public JsBridge_MembersInjector(
      Provider<Downloadable> downloadManagerProvider,
      Provider<JsService> jsServiceProvider) {
    // Asserts only run when the JVM enables them; otherwise a null provider is stored and throws
    // NullPointerException at the first injectMembers call.
    assert downloadManagerProvider != null;
    this.downloadManagerProvider = downloadManagerProvider;
    assert jsServiceProvider != null;
    this.jsServiceProvider = jsServiceProvider;
  }

  @Override
  public void injectMembers(JsBridge instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are package-private, which lets this class in the same package set them directly.
    instance.downloadManager = downloadManagerProvider.get();
    instance.jsService = jsServiceProvider.get();
  }

  public static MembersInjector<JsBridge> create(
      Provider<Downloadable> downloadManagerProvider,
      Provider<JsService> jsServiceProvider) {
    return new JsBridge_MembersInjector(downloadManagerProvider, jsServiceProvider);
  }
}
