/*
 * Serves NodeApi to Dagger by calling OrgApiModule.getNodeDao on every get. The module is fixed at
 * construction and nothing is cached here.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.net.request.node.NodeApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OrgApiModule_GetNodeDaoFactory implements Factory<NodeApi> {
  private final OrgApiModule module;

  public OrgApiModule_GetNodeDaoFactory(OrgApiModule module) {
    this.module = module;
  }

  @Override
  public NodeApi get() {  
    // If getNodeDao returns null, checkNotNull throws NullPointerException with the message shown.
    return Preconditions.checkNotNull(module.getNodeDao(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NodeApi> create(OrgApiModule module) {  
    return new OrgApiModule_GetNodeDaoFactory(module);
  }
}
