package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.net.request.institution.InstitutionApi;

import dagger.internal.b_2;
import dagger.internal.c;

/**
 * Factory for InstitutionApi that holds only the OrgApiModule and no InstitutionApi of its own
 * between calls.
 */
public final class OrgApiModule_GetInstitutionFactory implements b_2<InstitutionApi> {
  private final OrgApiModule module;

  public OrgApiModule_GetInstitutionFactory(OrgApiModule module) {
    this.module = module;
  }

  @Override
  public InstitutionApi get() {  
    // module.getInstitution() runs on every get(), so any reuse of one instance has to come from
    // the module.
    return c.a(module.getInstitution(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<InstitutionApi> create(OrgApiModule module) {  
    return new OrgApiModule_GetInstitutionFactory(module);
  }
}
