/*
 * Supplies a DegradeWrapper to Dagger through DegradeModule.getDegradeHelper, which is given the
 * ConfigurationParams from a separate provider.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.bean.entity.ConfigurationParams;
import com.nd.uc.account.internal.net.degrade.DegradeWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DegradeModule_GetDegradeHelperFactory implements Factory<DegradeWrapper> {
  private final DegradeModule module;

  /**
   * Resolved only inside get(), so each DegradeWrapper request also triggers a ConfigurationParams
   * request.
   */
  private final Provider<ConfigurationParams> paramsProvider;

  public DegradeModule_GetDegradeHelperFactory(
      DegradeModule module, Provider<ConfigurationParams> paramsProvider) {
    this.module = module;
    this.paramsProvider = paramsProvider;
  }

  @Override
  public DegradeWrapper get() {
    // The module's result is null-checked, so a null DegradeWrapper throws a NullPointerException
    // rather than being injected.
    return Preconditions.checkNotNull(
            module.getDegradeHelper(paramsProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DegradeWrapper> create(
      DegradeModule module, Provider<ConfigurationParams> paramsProvider) {
    return new DegradeModule_GetDegradeHelperFactory(module, paramsProvider);
  }
}
