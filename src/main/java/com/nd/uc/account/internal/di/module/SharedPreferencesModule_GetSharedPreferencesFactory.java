package com.nd.uc.account.internal.di.module;

import android.content.Context;

import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

import dagger.internal.b_2;
import dagger.internal.c;

import javax.inject.a_2;

public final class SharedPreferencesModule_GetSharedPreferencesFactory implements b_2<SharedPreferencesUtil> {
  private final SharedPreferencesModule module;
  private final a_2<Context> contextProvider;

  public SharedPreferencesModule_GetSharedPreferencesFactory(SharedPreferencesModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * contextProvider.get() runs on every get(), and the resulting Context goes straight to
   * getSharedPreferences; no SharedPreferencesUtil is kept between calls.
   */
  @Override
  public SharedPreferencesUtil get() {  
    return c.a(module.getSharedPreferences(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<SharedPreferencesUtil> create(SharedPreferencesModule module, a_2<Context> contextProvider) {  
    return new SharedPreferencesModule_GetSharedPreferencesFactory(module, contextProvider);
  }
}
