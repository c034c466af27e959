/*
 * Builds the Database by passing an Android Context and a LoginAccountConfig, each taken from its
 * own provider, to LoginAccountModule.getDatabase. LoginAccountModule_GetLoginAccountDaoFactory
 * takes a Provider<Database> to read this result.
 */
package com.nd.uc.account.internal.di.module;

import android.content.Context;

import com.nd.uc.account.internal.database.Database;
import com.nd.uc.account.internal.database.config.LoginAccountConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginAccountModule_GetDatabaseFactory implements Factory<Database> {
  private final LoginAccountModule module;

  /**
   * Neither provider is called at construction; both are resolved only inside get().
   */
  private final Provider<Context> contextProvider;

  private final Provider<LoginAccountConfig> configProvider;

  public LoginAccountModule_GetDatabaseFactory(
      LoginAccountModule module,
      Provider<Context> contextProvider,
      Provider<LoginAccountConfig> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public Database get() {
    // Both providers are called on every get(), context first and then config, following Java's
    // left-to-right argument order; a null Database from the module throws a NullPointerException.
    return Preconditions.checkNotNull(
            module.getDatabase(contextProvider.get(), configProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Database> create(
      LoginAccountModule module,
      Provider<Context> contextProvider,
      Provider<LoginAccountConfig> configProvider) {
    return new LoginAccountModule_GetDatabaseFactory(module, contextProvider, configProvider);
  }
}
