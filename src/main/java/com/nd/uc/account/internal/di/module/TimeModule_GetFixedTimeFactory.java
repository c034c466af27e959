package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.OtherManager;

import dagger.internal.b_2;
import dagger.internal.c;

import javax.inject.a_2;

/**
 * Supplies a boxed Long from getFixedTime, which receives an OtherManager fetched from
 * otherManagerProvider on every get(); nothing is cached here.
 */
public final class TimeModule_GetFixedTimeFactory implements b_2<Long> {
  private final TimeModule module;
  private final a_2<OtherManager> otherManagerProvider;

  public TimeModule_GetFixedTimeFactory(TimeModule module, a_2<OtherManager> otherManagerProvider) {
    this.module = module;
    this.otherManagerProvider = otherManagerProvider;
  }

  @Override
  public Long get() {  
    return c.a(module.getFixedTime(otherManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<Long> create(TimeModule module, a_2<OtherManager> otherManagerProvider) {  
    return new TimeModule_GetFixedTimeFactory(module, otherManagerProvider);
  }
}
