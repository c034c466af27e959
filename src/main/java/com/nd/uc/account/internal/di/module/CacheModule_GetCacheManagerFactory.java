/*
 * Gives Dagger a Factory for CacheModule.getCacheManager().
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.cache.CacheManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheModule_GetCacheManagerFactory implements Factory<CacheManager> {
  private final CacheModule module;

  public CacheModule_GetCacheManagerFactory(CacheModule module) {
    this.module = module;
  }

  @Override
  public CacheManager get() {
    // This factory keeps no instance, so each get() yields whatever the module builds, a new
    // CacheManager each time; reuse under @OrgManagerScope has to come from the component holding
    // it.
    return Preconditions.checkNotNull(
            module.getCacheManager(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CacheManager> create(CacheModule module) {
    return new CacheModule_GetCacheManagerFactory(module);
  }
}
