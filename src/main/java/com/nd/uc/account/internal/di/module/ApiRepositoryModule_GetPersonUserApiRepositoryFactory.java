/*
 * Lets Dagger obtain a PersonUserApiRepository by calling
 * ApiRepositoryModule.getPersonUserApiRepository(); DaggerPersonUserCmp gets this type from
 * ApiRepositoryCmp instead of from this factory.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.net.PersonUserApiRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiRepositoryModule_GetPersonUserApiRepositoryFactory
    implements Factory<PersonUserApiRepository> {
  private final ApiRepositoryModule module;

  public ApiRepositoryModule_GetPersonUserApiRepositoryFactory(ApiRepositoryModule module) {
    this.module = module;
  }

  @Override
  public PersonUserApiRepository get() {
    // Each get() delegates again and refuses a null result with a NullPointerException carrying
    // the message below.
    return Preconditions.checkNotNull(
            module.getPersonUserApiRepository(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PersonUserApiRepository> create(ApiRepositoryModule module) {
    return new ApiRepositoryModule_GetPersonUserApiRepositoryFactory(module);
  }
}
