/*
 * Provides the Android Context by passing a ConfigurationParams, obtained from its provider, to
 * ContextModule.getContext.
 */
package com.nd.uc.account.internal.di.module;

import android.content.Context;

import com.nd.uc.account.internal.bean.entity.ConfigurationParams;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextModule_GetContextFactory implements Factory<Context> {
  private final ContextModule module;

  /**
   * The params are pulled on every get(), not at construction, so each Context request also
   * triggers a ConfigurationParams request.
   */
  private final Provider<ConfigurationParams> configurationParamsProvider;

  public ContextModule_GetContextFactory(
      ContextModule module, Provider<ConfigurationParams> configurationParamsProvider) {
    this.module = module;
    this.configurationParamsProvider = configurationParamsProvider;
  }

  @Override
  public Context get() {
    // A null Context from the module throws a NullPointerException instead of reaching a consumer
    // such as the database factory, which takes a Provider<Context>.
    return Preconditions.checkNotNull(
            module.getContext(configurationParamsProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(
      ContextModule module, Provider<ConfigurationParams> configurationParamsProvider) {
    return new ContextModule_GetContextFactory(module, configurationParamsProvider);
  }
}
