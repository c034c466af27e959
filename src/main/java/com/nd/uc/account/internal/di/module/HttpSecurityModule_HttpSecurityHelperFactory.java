/*
 * Turns HttpSecurityModule.httpSecurityHelper() into a Dagger Factory of HttpSecurityHelper.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.HttpSecurityHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HttpSecurityModule_HttpSecurityHelperFactory
    implements Factory<HttpSecurityHelper> {
  private final HttpSecurityModule module;

  public HttpSecurityModule_HttpSecurityHelperFactory(HttpSecurityModule module) {
    this.module = module;
  }

  @Override
  public HttpSecurityHelper get() {
    // Every get() calls the module again with nothing cached here; a null helper throws a
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
            module.httpSecurityHelper(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpSecurityHelper> create(HttpSecurityModule module) {
    return new HttpSecurityModule_HttpSecurityHelperFactory(module);
  }
}
