/*
 * Yields ConditionManager for Dagger through OrgManagerModule.provideOrgManager, keeping only a
 * reference to the module.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.ConditionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OrgManagerModule_ProvideOrgManagerFactory implements Factory<ConditionManager> {
  private final OrgManagerModule module;

  public OrgManagerModule_ProvideOrgManagerFactory(OrgManagerModule module) {
    this.module = module;
  }

  @Override
  public ConditionManager get() {  
    // Every get builds a new ConditionManager via the module; sharing one within @OrgManagerScope
    // is not handled in this class.
    return Preconditions.checkNotNull(module.provideOrgManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConditionManager> create(OrgManagerModule module) {  
    return new OrgManagerModule_ProvideOrgManagerFactory(module);
  }
}
