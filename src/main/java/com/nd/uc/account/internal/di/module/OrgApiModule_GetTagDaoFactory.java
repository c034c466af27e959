/*
 * Gives Dagger the TagApi produced by OrgApiModule.getTagDao. The factory only stores the module
 * and defers to it on each get.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.net.request.tag.TagApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OrgApiModule_GetTagDaoFactory implements Factory<TagApi> {
  private final OrgApiModule module;

  public OrgApiModule_GetTagDaoFactory(OrgApiModule module) {
    this.module = module;
  }

  @Override
  public TagApi get() {  
    // A null result fails fast with NullPointerException.
    return Preconditions.checkNotNull(module.getTagDao(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TagApi> create(OrgApiModule module) {  
    return new OrgApiModule_GetTagDaoFactory(module);
  }
}
