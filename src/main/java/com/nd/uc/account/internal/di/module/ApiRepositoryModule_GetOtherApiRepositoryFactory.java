/*
 * Binds OtherApiRepository into the Dagger graph by delegating each request to
 * ApiRepositoryModule.getOtherApiRepository().
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.net.OtherApiRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiRepositoryModule_GetOtherApiRepositoryFactory
    implements Factory<OtherApiRepository> {
  /**
   * Kept for the factory's lifetime; the constructor does not check it, so a null module shows up
   * only when get() runs.
   */
  private final ApiRepositoryModule module;

  public ApiRepositoryModule_GetOtherApiRepositoryFactory(ApiRepositoryModule module) {
    this.module = module;
  }

  @Override
  public OtherApiRepository get() {
    // A null repository from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNull(
            module.getOtherApiRepository(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OtherApiRepository> create(ApiRepositoryModule module) {
    return new ApiRepositoryModule_GetOtherApiRepositoryFactory(module);
  }
}
