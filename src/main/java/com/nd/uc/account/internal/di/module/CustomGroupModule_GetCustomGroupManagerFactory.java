/*
 * Gives Dagger a Factory that obtains CustomGroupManager instances from
 * CustomGroupModule.getCustomGroupManager().
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.CustomGroupManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CustomGroupModule_GetCustomGroupManagerFactory
    implements Factory<CustomGroupManager> {
  private final CustomGroupModule module;

  public CustomGroupModule_GetCustomGroupManagerFactory(CustomGroupModule module) {
    this.module = module;
  }

  @Override
  public CustomGroupManager get() {
    // The module is called afresh for each get(); a null manager is rejected with a
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
            module.getCustomGroupManager(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CustomGroupManager> create(CustomGroupModule module) {
    return new CustomGroupModule_GetCustomGroupManagerFactory(module);
  }
}
