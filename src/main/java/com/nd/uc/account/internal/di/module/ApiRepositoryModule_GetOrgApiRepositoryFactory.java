/*
 * Wraps ApiRepositoryModule.getOrgApiRepository() as a Factory so Dagger can create an
 * OrgApiRepository when one is requested.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.net.OrgApiRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiRepositoryModule_GetOrgApiRepositoryFactory
    implements Factory<OrgApiRepository> {
  private final ApiRepositoryModule module;

  public ApiRepositoryModule_GetOrgApiRepositoryFactory(ApiRepositoryModule module) {
    this.module = module;
  }

  @Override
  public OrgApiRepository get() {
    // The module is asked again on each get(), and a null result is rejected with a
    // NullPointerException.
    return Preconditions.checkNotNull(
            module.getOrgApiRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OrgApiRepository> create(ApiRepositoryModule module) {
    return new ApiRepositoryModule_GetOrgApiRepositoryFactory(module);
  }
}
