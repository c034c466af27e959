/*
 * Supplies LoginAccountConfig from LoginAccountModule.getConfig();
 * LoginAccountModule_GetDatabaseFactory takes a Provider of this type to build the Database.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.database.config.LoginAccountConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginAccountModule_GetConfigFactory
    implements Factory<LoginAccountConfig> {
  private final LoginAccountModule module;

  public LoginAccountModule_GetConfigFactory(LoginAccountModule module) {
    this.module = module;
  }

  @Override
  public LoginAccountConfig get() {
    // The module is asked anew on each get(), and a null config throws a NullPointerException.
    return Preconditions.checkNotNull(
            module.getConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginAccountConfig> create(LoginAccountModule module) {
    return new LoginAccountModule_GetConfigFactory(module);
  }
}
