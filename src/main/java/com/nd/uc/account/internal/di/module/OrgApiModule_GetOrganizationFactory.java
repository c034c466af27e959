/*
 * Supplies OrganizationApi to Dagger through OrgApiModule.getOrganization. create is a static
 * shortcut for the constructor, and get repeats the module call each time rather than keeping a
 * result.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.net.request.organization.OrganizationApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OrgApiModule_GetOrganizationFactory implements Factory<OrganizationApi> {
  private final OrgApiModule module;

  public OrgApiModule_GetOrganizationFactory(OrgApiModule module) {
    this.module = module;
  }

  @Override
  public OrganizationApi get() {  
    // A null result is rejected with NullPointerException, so this path never hands null to an
    // injection site.
    return Preconditions.checkNotNull(module.getOrganization(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OrganizationApi> create(OrgApiModule module) {  
    return new OrgApiModule_GetOrganizationFactory(module);
  }
}
