package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.net.request.node.NodeApi;

import dagger.internal.b_2;
import dagger.internal.c;

/**
 * Holds only the module; each get() asks module.getNodeDao() again, so this factory never reuses a
 * NodeApi.
 */
public final class OrgApiModule_GetNodeDaoFactory implements b_2<NodeApi> {
  private final OrgApiModule module;

  public OrgApiModule_GetNodeDaoFactory(OrgApiModule module) {
    this.module = module;
  }

  @Override
  public NodeApi get() {  
    return c.a(module.getNodeDao(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<NodeApi> create(OrgApiModule module) {  
    return new OrgApiModule_GetNodeDaoFactory(module);
  }
}
