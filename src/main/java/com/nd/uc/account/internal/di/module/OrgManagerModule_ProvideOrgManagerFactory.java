package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.ConditionManager;

import dagger.internal.b_2;
import dagger.internal.c;

public final class OrgManagerModule_ProvideOrgManagerFactory implements b_2<ConditionManager> {
  private final OrgManagerModule module;

  public OrgManagerModule_ProvideOrgManagerFactory(OrgManagerModule module) {
    this.module = module;
  }

  /**
   * Each get() reaches provideOrgManager(), which as written builds a new ConditionManager every
   * call; this factory caches nothing.
   */
  @Override
  public ConditionManager get() {  
    return c.a(module.provideOrgManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<ConditionManager> create(OrgManagerModule module) {  
    return new OrgManagerModule_ProvideOrgManagerFactory(module);
  }
}
