package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.net.request.search.SearchApi;

import dagger.internal.b_2;
import dagger.internal.c;

/**
 * Holds only the module; every get() asks module.getSearchApi() again, and this factory keeps no
 * SearchApi of its own.
 */
public final class OrgApiModule_GetSearchApiFactory implements b_2<SearchApi> {
  private final OrgApiModule module;

  public OrgApiModule_GetSearchApiFactory(OrgApiModule module) {
    this.module = module;
  }

  @Override
  public SearchApi get() {
    return c.a(module.getSearchApi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<SearchApi> create(OrgApiModule module) {
    return new OrgApiModule_GetSearchApiFactory(module);
  }
}
