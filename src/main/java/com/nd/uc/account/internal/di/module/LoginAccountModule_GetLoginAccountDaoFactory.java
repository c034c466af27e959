/*
 * Yields a LoginAccountDao by handing a Database from its provider to
 * LoginAccountModule.getLoginAccountDao.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.database.Database;
import com.nd.uc.account.internal.database.dao.LoginAccountDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginAccountModule_GetLoginAccountDaoFactory
    implements Factory<LoginAccountDao> {
  private final LoginAccountModule module;

  /**
   * Held unresolved until get(), so a Database is requested only when a DAO is needed.
   */
  private final Provider<Database> databaseProvider;

  public LoginAccountModule_GetLoginAccountDaoFactory(
      LoginAccountModule module, Provider<Database> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public LoginAccountDao get() {
    // With no caching here, each get() resolves a Database and asks the module again; a null DAO
    // throws a NullPointerException.
    return Preconditions.checkNotNull(
            module.getLoginAccountDao(databaseProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginAccountDao> create(
      LoginAccountModule module, Provider<Database> databaseProvider) {
    return new LoginAccountModule_GetLoginAccountDaoFactory(module, databaseProvider);
  }
}
