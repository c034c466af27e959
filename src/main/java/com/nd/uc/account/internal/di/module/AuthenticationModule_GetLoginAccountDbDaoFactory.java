/*
 * Supplies a LoginAccountDbDao to Dagger by calling AuthenticationModule.getLoginAccountDbDao();
 * unlike the LoginAccountDao factory, it takes no database provider.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.database.handler.LoginAccountDbDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthenticationModule_GetLoginAccountDbDaoFactory
    implements Factory<LoginAccountDbDao> {
  private final AuthenticationModule module;

  public AuthenticationModule_GetLoginAccountDbDaoFactory(AuthenticationModule module) {
    this.module = module;
  }

  @Override
  public LoginAccountDbDao get() {
    // The module is consulted on every get(), and a null return throws a NullPointerException.
    return Preconditions.checkNotNull(
            module.getLoginAccountDbDao(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginAccountDbDao> create(AuthenticationModule module) {
    return new AuthenticationModule_GetLoginAccountDbDaoFactory(module);
  }
}
