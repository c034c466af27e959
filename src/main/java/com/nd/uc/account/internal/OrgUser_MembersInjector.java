/*
 * Dagger members injector for OrgUser: it holds a provider of OrgUserApiRepository, and
 * injectMembers assigns the provider's result directly to the instance's field. That field must
 * therefore stay visible within the package.
 */
package com.nd.uc.account.internal;

import com.nd.uc.account.internal.net.OrgUserApiRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrgUser_MembersInjector implements MembersInjector<OrgUser> {
  private final Provider<OrgUserApiRepository> mOrgUserApiRepositoryProvider;

  public OrgUser_MembersInjector(Provider<OrgUserApiRepository> mOrgUserApiRepositoryProvider) {
    this.mOrgUserApiRepositoryProvider = mOrgUserApiRepositoryProvider;
  }

  public static MembersInjector<OrgUser> create(Provider<OrgUserApiRepository> mOrgUserApiRepositoryProvider) {
    return new OrgUser_MembersInjector(mOrgUserApiRepositoryProvider);
  }

  @Override
  public void injectMembers(OrgUser instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the provider again rather than reusing an earlier result.
    instance.mOrgUserApiRepository = mOrgUserApiRepositoryProvider.get();
  }
}
