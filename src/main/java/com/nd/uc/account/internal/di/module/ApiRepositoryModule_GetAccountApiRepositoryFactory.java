/*
 * Lets Dagger obtain an AccountApiRepository by calling
 * ApiRepositoryModule.getAccountApiRepository() on the module instance held since construction.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.net.AccountApiRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiRepositoryModule_GetAccountApiRepositoryFactory
    implements Factory<AccountApiRepository> {
  private final ApiRepositoryModule module;

  public ApiRepositoryModule_GetAccountApiRepositoryFactory(ApiRepositoryModule module) {
    this.module = module;
  }

  @Override
  public AccountApiRepository get() {
    // Nothing is cached, so each get() calls the module again; a null return becomes a
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
            module.getAccountApiRepository(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccountApiRepository> create(ApiRepositoryModule module) {
    return new ApiRepositoryModule_GetAccountApiRepositoryFactory(module);
  }
}
