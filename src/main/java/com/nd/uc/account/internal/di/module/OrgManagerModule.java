/*
 * Binds ConditionManager and CustomGroupManager, each built with a plain constructor, and also
 * pulls in CacheModule's bindings.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.ConditionManager;
import com.nd.uc.account.internal.CustomGroupManager;
import com.nd.uc.account.internal.di.interfaces.OrgManagerScope;

import dagger.Provides;

@dagger.Module(includes = {CacheModule.class})
public class OrgManagerModule {

    // Scoped with @OrgManagerScope, so a component of that scope keeps one instance per component.
    @OrgManagerScope
    @Provides
    ConditionManager provideOrgManager() {
        return new ConditionManager();
    }

    @OrgManagerScope
    @Provides
    CustomGroupManager provideOrgApiRepository() {
        return new CustomGroupManager();
    }

}
