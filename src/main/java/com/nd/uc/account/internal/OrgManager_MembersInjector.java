/*
 * Fills the four injectable fields of an OrgManager from Dagger providers. The repository and
 * cache manager are resolved eagerly through provider.get() at injection time. The two manager
 * fields instead get DoubleCheck-wrapped lazies that call their provider only on the first get and
 * reuse that result afterwards. injectMembers sets all four fields in one call, while each static
 * helper sets a single field from a given provider.
 */
package com.nd.uc.account.internal;

import com.nd.uc.account.internal.cache.CacheManager;
import com.nd.uc.account.internal.net.OrgApiRepository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class OrgManager_MembersInjector implements MembersInjector<OrgManager> {
  private final Provider<OrgApiRepository> mOrgApiRepositoryProvider;
  private final Provider<CacheManager> mCacheManagerProvider;
  private final Provider<CustomGroupManager> mCustomGroupManagerLazyProvider;
  private final Provider<ConditionManager> mConditionManagerLazyProvider;

  public OrgManager_MembersInjector(
      Provider<OrgApiRepository> mOrgApiRepositoryProvider,
      Provider<CacheManager> mCacheManagerProvider,
      Provider<CustomGroupManager> mCustomGroupManagerLazyProvider,
      Provider<ConditionManager> mConditionManagerLazyProvider) {
    this.mOrgApiRepositoryProvider = mOrgApiRepositoryProvider;
    this.mCacheManagerProvider = mCacheManagerProvider;
    this.mCustomGroupManagerLazyProvider = mCustomGroupManagerLazyProvider;
    this.mConditionManagerLazyProvider = mConditionManagerLazyProvider;
  }

  public static MembersInjector<OrgManager> create(
      Provider<OrgApiRepository> mOrgApiRepositoryProvider,
      Provider<CacheManager> mCacheManagerProvider,
      Provider<CustomGroupManager> mCustomGroupManagerLazyProvider,
      Provider<ConditionManager> mConditionManagerLazyProvider) {
    return new OrgManager_MembersInjector(mOrgApiRepositoryProvider, mCacheManagerProvider, mCustomGroupManagerLazyProvider, mConditionManagerLazyProvider);
  }

	@Override
	public void injectMembers(OrgManager instance) {
		// The null check runs before any provider is called, so a failed injection never resolves
		// a dependency.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.mOrgApiRepository = mOrgApiRepositoryProvider.get();
		instance.mCacheManager = mCacheManagerProvider.get();
		// DoubleCheck.lazy wraps the provider so that the manager is built once, on the first get,
		// and is shared by later calls.
		instance.mCustomGroupManagerLazy = DoubleCheck.lazy(mCustomGroupManagerLazyProvider);
		instance.mConditionManagerLazy = DoubleCheck.lazy(mConditionManagerLazyProvider);
	}

  /**
   * The static helpers set one field each, using the same eager or lazy handling as injectMembers.
   */
  public static void injectMOrgApiRepository(
      OrgManager instance, Provider<OrgApiRepository> mOrgApiRepositoryProvider) {
    instance.mOrgApiRepository = mOrgApiRepositoryProvider.get();
  }

  public static void injectMCacheManager(
      OrgManager instance, Provider<CacheManager> mCacheManagerProvider) {
    instance.mCacheManager = mCacheManagerProvider.get();
  }

  public static void injectMCustomGroupManagerLazy(
      OrgManager instance, Provider<CustomGroupManager> mCustomGroupManagerLazyProvider) {
    instance.mCustomGroupManagerLazy =
        DoubleCheck.lazy(mCustomGroupManagerLazyProvider);
  }

  public static void injectMConditionManagerLazy(
      OrgManager instance, Provider<ConditionManager> mConditionManagerLazyProvider) {
    instance.mConditionManagerLazy =
        DoubleCheck.lazy(mConditionManagerLazyProvider);
  }
}
