/*
 * Supplies OrgUserApiRepository instances to Dagger through the module's
 * getOrgUserApiRepository(); create() and the public constructor give the same result.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.net.OrgUserApiRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiRepositoryModule_GetOrgUserApiRepositoryFactory
    implements Factory<OrgUserApiRepository> {
  private final ApiRepositoryModule module;

  public ApiRepositoryModule_GetOrgUserApiRepositoryFactory(ApiRepositoryModule module) {
    this.module = module;
  }

  @Override
  public OrgUserApiRepository get() {
    // No instance is stored here: each get() re-invokes the module and fails with a
    // NullPointerException on null.
    return Preconditions.checkNotNull(
            module.getOrgUserApiRepository(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OrgUserApiRepository> create(ApiRepositoryModule module) {
    return new ApiRepositoryModule_GetOrgUserApiRepositoryFactory(module);
  }
}
