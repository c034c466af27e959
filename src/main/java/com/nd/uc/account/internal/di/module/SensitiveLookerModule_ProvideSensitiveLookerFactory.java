package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.bean.entity.ConfigurationParams;
import com.nd.uc.account.internal.helper.SensitiveLooker;

import dagger.internal.b_2;
import dagger.internal.c;

import javax.inject.a_2;

public final class SensitiveLookerModule_ProvideSensitiveLookerFactory implements b_2<SensitiveLooker> {
  private final SensitiveLookerModule module;
  private final a_2<ConfigurationParams> paramsProvider;

  public SensitiveLookerModule_ProvideSensitiveLookerFactory(SensitiveLookerModule module, a_2<ConfigurationParams> paramsProvider) {
    this.module = module;
    this.paramsProvider = paramsProvider;
  }

  /**
   * paramsProvider.get() is evaluated on every get() before provideSensitiveLooker runs, so each
   * looker is built from the ConfigurationParams supplied at that moment.
   */
  @Override
  public SensitiveLooker get() {  
    return c.a(module.provideSensitiveLooker(paramsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<SensitiveLooker> create(SensitiveLookerModule module, a_2<ConfigurationParams> paramsProvider) {  
    return new SensitiveLookerModule_ProvideSensitiveLookerFactory(module, paramsProvider);
  }
}
