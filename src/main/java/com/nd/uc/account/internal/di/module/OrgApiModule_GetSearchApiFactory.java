/*
 * Provides SearchApi to Dagger: get calls OrgApiModule.getSearchApi on the held module and returns
 * its result after a null check.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.net.request.search.SearchApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OrgApiModule_GetSearchApiFactory implements Factory<SearchApi> {
  private final OrgApiModule module;

  public OrgApiModule_GetSearchApiFactory(OrgApiModule module) {
    this.module = module;
  }

  @Override
  public SearchApi get() {
    // Each call reaches the module anew, so any reuse of one SearchApi depends on what
    // getSearchApi returns.
    return Preconditions.checkNotNull(module.getSearchApi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SearchApi> create(OrgApiModule module) {
    return new OrgApiModule_GetSearchApiFactory(module);
  }
}
