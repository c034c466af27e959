/*
 * Provides the inst id as a Long via CommonParamsModule.getInstId, which receives an OrgManager
 * taken from its own provider.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.OrgManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonParamsModule_GetInstIdFactory implements Factory<Long> {
  private final CommonParamsModule module;

  /**
   * Not called until get(), so building this factory does not request an OrgManager.
   */
  private final Provider<OrgManager> orgManagerProvider;

  public CommonParamsModule_GetInstIdFactory(
      CommonParamsModule module, Provider<OrgManager> orgManagerProvider) {
    this.module = module;
    this.orgManagerProvider = orgManagerProvider;
  }

  @Override
  public Long get() {
    // Each call first resolves the OrgManager, then asks the module; a null Long throws a
    // NullPointerException instead of being injected.
    return Preconditions.checkNotNull(
            module.getInstId(orgManagerProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Long> create(
      CommonParamsModule module, Provider<OrgManager> orgManagerProvider) {
    return new CommonParamsModule_GetInstIdFactory(module, orgManagerProvider);
  }
}
