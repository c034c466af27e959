/*
 * Hands out the InstitutionApi from OrgApiModule.getInstitution to Dagger. Each get call asks the
 * module again, and this class keeps no instance of its own.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.net.request.institution.InstitutionApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OrgApiModule_GetInstitutionFactory implements Factory<InstitutionApi> {
  private final OrgApiModule module;

  public OrgApiModule_GetInstitutionFactory(OrgApiModule module) {
    this.module = module;
  }

  @Override
  public InstitutionApi get() {  
    // A null from the module throws NullPointerException here instead of reaching injection sites.
    return Preconditions.checkNotNull(module.getInstitution(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InstitutionApi> create(OrgApiModule module) {  
    return new OrgApiModule_GetInstitutionFactory(module);
  }
}
