/*
 * Injects an OrgManager with four dependencies. An OrgApiRepository is obtained from an
 * ApiRepositoryCmp, a CacheManager comes from CacheModule, and a CustomGroupManager and a
 * ConditionManager come from OrgManagerModule. The three module-backed values are memoized with
 * DoubleCheck, so OrgManagers injected by one component share them. The repository, by contrast,
 * is requested from ApiRepositoryCmp at every injection. The Builder requires the ApiRepositoryCmp
 * and defaults both modules.
 */
package com.nd.uc.account.internal.di.cmp;

import com.nd.uc.account.internal.ConditionManager;
import com.nd.uc.account.internal.CustomGroupManager;
import com.nd.uc.account.internal.OrgManager;
import com.nd.uc.account.internal.OrgManager_MembersInjector;
import com.nd.uc.account.internal.cache.CacheManager;
import com.nd.uc.account.internal.di.module.CacheModule;
import com.nd.uc.account.internal.di.module.CacheModule_GetCacheManagerFactory;
import com.nd.uc.account.internal.di.module.OrgManagerModule;
import com.nd.uc.account.internal.di.module.OrgManagerModule_ProvideOrgApiRepositoryFactory;
import com.nd.uc.account.internal.di.module.OrgManagerModule_ProvideOrgManagerFactory;
import com.nd.uc.account.internal.net.OrgApiRepository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class DaggerOrgCmp implements OrgCmp {
  private Provider<OrgApiRepository> getOrgApiRepositoryProvider;

  private Provider<CacheManager> getCacheManagerProvider;

  private Provider<CustomGroupManager> provideOrgApiRepositoryProvider;

  private Provider<ConditionManager> provideOrgManagerProvider;

  private MembersInjector<OrgManager> orgManagerMembersInjector;

  private DaggerOrgCmp(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Not memoized: each inject() asks apiRepositoryCmp.getOrgApiRepository() again, and a null
    // result raises NullPointerException with this message.
    this.getOrgApiRepositoryProvider =
        new Factory<OrgApiRepository>() {
          private final ApiRepositoryCmp apiRepositoryCmp = builder.apiRepositoryCmp;

          @Override
          public OrgApiRepository get() {
            return Preconditions.checkNotNull(
                apiRepositoryCmp.getOrgApiRepository(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // One CacheManager per component, created on the first injection.
    this.getCacheManagerProvider =
        DoubleCheck.provider(CacheModule_GetCacheManagerFactory.create(builder.cacheModule));
    // This provider yields CustomGroupManager values, built once from OrgManagerModule.
    this.provideOrgApiRepositoryProvider =
        DoubleCheck.provider(
            OrgManagerModule_ProvideOrgApiRepositoryFactory.create(builder.orgManagerModule));
    // This provider yields ConditionManager values, also built once per component.
    this.provideOrgManagerProvider =
        DoubleCheck.provider(
            OrgManagerModule_ProvideOrgManagerFactory.create(builder.orgManagerModule));
    // The injector receives the four providers and draws a value from each whenever inject() is
    // called.
    this.orgManagerMembersInjector =
        OrgManager_MembersInjector.create(
            getOrgApiRepositoryProvider,
            getCacheManagerProvider,
            provideOrgApiRepositoryProvider,
            provideOrgManagerProvider);
  }

  @Override
  public void inject(OrgManager orgManager) {
    orgManagerMembersInjector.injectMembers(orgManager);
  }

  public static final class Builder {
    private OrgManagerModule orgManagerModule;

    private CacheModule cacheModule;

    private ApiRepositoryCmp apiRepositoryCmp;

    private Builder() {}

    /**
     * Both modules get defaults when unset; a missing apiRepositoryCmp throws
     * IllegalStateException naming ApiRepositoryCmp.
     */
    public OrgCmp build() {
      if (orgManagerModule == null) {
        this.orgManagerModule = new OrgManagerModule();
      }
      if (cacheModule == null) {
        this.cacheModule = new CacheModule();
      }
      if (apiRepositoryCmp == null) {
        throw new IllegalStateException(
            ApiRepositoryCmp.class.getCanonicalName() + " must be set");
      }
      return new DaggerOrgCmp(this);
    }

    public Builder orgManagerModule(OrgManagerModule orgManagerModule) {
      this.orgManagerModule = Preconditions.checkNotNull(orgManagerModule);
      return this;
    }

    public Builder cacheModule(CacheModule cacheModule) {
      this.cacheModule = Preconditions.checkNotNull(cacheModule);
      return this;
    }

    public Builder apiRepositoryCmp(ApiRepositoryCmp apiRepositoryCmp) {
      this.apiRepositoryCmp = Preconditions.checkNotNull(apiRepositoryCmp);
      return this;
    }
  }
}
