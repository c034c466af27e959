/*
 * Turns ApiRepositoryModule.getSessionApiRepository() into a Dagger Factory of
 * SessionApiRepository.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.net.SessionApiRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiRepositoryModule_GetSessionApiRepositoryFactory
    implements Factory<SessionApiRepository> {
  /**
   * Kept from construction; every get() calls this same module instance.
   */
  private final ApiRepositoryModule module;

  public ApiRepositoryModule_GetSessionApiRepositoryFactory(ApiRepositoryModule module) {
    this.module = module;
  }

  @Override
  public SessionApiRepository get() {
    // A null session repository causes a NullPointerException with the message below rather than
    // an injected null.
    return Preconditions.checkNotNull(
            module.getSessionApiRepository(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SessionApiRepository> create(ApiRepositoryModule module) {
    return new ApiRepositoryModule_GetSessionApiRepositoryFactory(module);
  }
}
