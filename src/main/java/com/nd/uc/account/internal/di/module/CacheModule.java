/*
 * Provides a new CacheManager to Dagger; @OrgManagerScope lets a component of that scope reuse one
 * instance.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.cache.CacheManager;
import com.nd.uc.account.internal.di.interfaces.OrgManagerScope;

import dagger.Module;
import dagger.Provides;

@Module
public class CacheModule {
    @OrgManagerScope
    @Provides
    CacheManager getCacheManager() {
        return new CacheManager();
    }
}
