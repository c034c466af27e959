/*
 * Yields CustomGroupManager for Dagger by calling OrgManagerModule.provideOrgApiRepository, and
 * holds only the module.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.CustomGroupManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OrgManagerModule_ProvideOrgApiRepositoryFactory implements Factory<CustomGroupManager> {
  private final OrgManagerModule module;

  public OrgManagerModule_ProvideOrgApiRepositoryFactory(OrgManagerModule module) {
    this.module = module;
  }

  @Override
  public CustomGroupManager get() {  
    // Each call runs the module method, which constructs a fresh CustomGroupManager, so
    // one-per-scope reuse does not come from this class. A null result would throw
    // NullPointerException.
    return Preconditions.checkNotNull(module.provideOrgApiRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CustomGroupManager> create(OrgManagerModule module) {  
    return new OrgManagerModule_ProvideOrgApiRepositoryFactory(module);
  }
}
