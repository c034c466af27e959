/*
 * Builds SensitiveLooker for Dagger out of ConfigurationParams: get first asks paramsProvider for
 * the params, then passes them to SensitiveLookerModule.provideSensitiveLooker.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.bean.entity.ConfigurationParams;
import com.nd.uc.account.internal.helper.SensitiveLooker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SensitiveLookerModule_ProvideSensitiveLookerFactory implements Factory<SensitiveLooker> {
  private final SensitiveLookerModule module;
  /**
   * Resolved lazily on each get, so the params need not be available when the factory is
   * constructed.
   */
  private final Provider<ConfigurationParams> paramsProvider;

  public SensitiveLookerModule_ProvideSensitiveLookerFactory(SensitiveLookerModule module, Provider<ConfigurationParams> paramsProvider) {
    this.module = module;
    this.paramsProvider = paramsProvider;
  }

  @Override
  public SensitiveLooker get() {  
    // The provider call happens before the module method, and a null SensitiveLooker throws
    // NullPointerException.
    return Preconditions.checkNotNull(module.provideSensitiveLooker(paramsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SensitiveLooker> create(SensitiveLookerModule module, Provider<ConfigurationParams> paramsProvider) {  
    return new SensitiveLookerModule_ProvideSensitiveLookerFactory(module, paramsProvider);
  }
}
