/*
 * Wraps ConditionModule.getConditionManager() as a Dagger Factory of ConditionManager.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.ConditionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConditionModule_GetConditionManagerFactory
    implements Factory<ConditionManager> {
  private final ConditionModule module;

  public ConditionModule_GetConditionManagerFactory(ConditionModule module) {
    this.module = module;
  }

  @Override
  public ConditionManager get() {
    // No caching here: each get() asks the module again, and a null ConditionManager throws a
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
            module.getConditionManager(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConditionManager> create(ConditionModule module) {
    return new ConditionModule_GetConditionManagerFactory(module);
  }
}
