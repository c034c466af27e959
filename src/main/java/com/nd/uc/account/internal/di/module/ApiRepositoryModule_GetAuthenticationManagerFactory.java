/*
 * Hands the Dagger graph an AuthenticationApiRepository obtained from
 * ApiRepositoryModule.getAuthenticationManager(), whose return type is that repository.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.net.AuthenticationApiRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiRepositoryModule_GetAuthenticationManagerFactory
    implements Factory<AuthenticationApiRepository> {
  private final ApiRepositoryModule module;

  public ApiRepositoryModule_GetAuthenticationManagerFactory(ApiRepositoryModule module) {
    this.module = module;
  }

  @Override
  public AuthenticationApiRepository get() {
    // Every call delegates to the module afresh and throws a NullPointerException if it returns
    // null, so no null repository is injected through this factory.
    return Preconditions.checkNotNull(
            module.getAuthenticationManager(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthenticationApiRepository> create(ApiRepositoryModule module) {
    return new ApiRepositoryModule_GetAuthenticationManagerFactory(module);
  }
}
