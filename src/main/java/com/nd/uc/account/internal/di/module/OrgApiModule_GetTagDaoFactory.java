package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.net.request.tag.TagApi;

import dagger.internal.b_2;
import dagger.internal.c;

/**
 * Holds only the module; each get() calls module.getTagDao() afresh, so this factory never reuses
 * a TagApi.
 */
public final class OrgApiModule_GetTagDaoFactory implements b_2<TagApi> {
  private final OrgApiModule module;

  public OrgApiModule_GetTagDaoFactory(OrgApiModule module) {
    this.module = module;
  }

  @Override
  public TagApi get() {  
    return c.a(module.getTagDao(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<TagApi> create(OrgApiModule module) {  
    return new OrgApiModule_GetTagDaoFactory(module);
  }
}
