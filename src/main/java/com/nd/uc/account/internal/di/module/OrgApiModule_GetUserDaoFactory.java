/*
 * Provides UserApi to Dagger by delegating each get to OrgApiModule.getUserDao on the module
 * passed at construction.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.net.request.user.UserApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OrgApiModule_GetUserDaoFactory implements Factory<UserApi> {
  private final OrgApiModule module;

  public OrgApiModule_GetUserDaoFactory(OrgApiModule module) {
    this.module = module;
  }

  @Override
  public UserApi get() {  
    // Returns the module's object unchanged, or throws NullPointerException when it is null.
    return Preconditions.checkNotNull(module.getUserDao(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserApi> create(OrgApiModule module) {  
    return new OrgApiModule_GetUserDaoFactory(module);
  }
}
