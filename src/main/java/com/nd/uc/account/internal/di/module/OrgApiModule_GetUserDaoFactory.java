package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.net.request.user.UserApi;

import dagger.internal.b_2;
import dagger.internal.c;

/**
 * Holds only the module; each get() calls module.getUserDao() afresh, so this factory never reuses
 * a UserApi.
 */
public final class OrgApiModule_GetUserDaoFactory implements b_2<UserApi> {
  private final OrgApiModule module;

  public OrgApiModule_GetUserDaoFactory(OrgApiModule module) {
    this.module = module;
  }

  @Override
  public UserApi get() {  
    return c.a(module.getUserDao(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<UserApi> create(OrgApiModule module) {  
    return new OrgApiModule_GetUserDaoFactory(module);
  }
}
