/*
 * Fills the six API fields of an OrgApiRepository from Dagger providers, implementing
 * dagger.MembersInjector so an already-constructed repository can receive its dependencies. The
 * static create method wraps the providers in an injector. injectMembers then pulls one value from
 * each provider and assigns it to the matching field, and the static inject methods do the same
 * for a single field. The injector keeps no state besides the providers, so one instance can
 * inject any number of repositories.
 */
package com.nd.uc.account.internal.net;

import com.nd.uc.account.internal.net.request.institution.InstitutionApi;
import com.nd.uc.account.internal.net.request.node.NodeApi;
import com.nd.uc.account.internal.net.request.organization.OrganizationApi;
import com.nd.uc.account.internal.net.request.search.SearchApi;
import com.nd.uc.account.internal.net.request.tag.TagApi;
import com.nd.uc.account.internal.net.request.user.UserApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrgApiRepository_MembersInjector implements MembersInjector<OrgApiRepository> {
  private final Provider<InstitutionApi> mInstitutionApiProvider;

  private final Provider<OrganizationApi> mOrganizationApiProvider;

  private final Provider<NodeApi> mNodeApiProvider;

  private final Provider<TagApi> mTagApiProvider;

  private final Provider<UserApi> mUserApiProvider;

  private final Provider<SearchApi> mSearchApiProvider;

  public OrgApiRepository_MembersInjector(
      Provider<InstitutionApi> mInstitutionApiProvider,
      Provider<OrganizationApi> mOrganizationApiProvider,
      Provider<NodeApi> mNodeApiProvider,
      Provider<TagApi> mTagApiProvider,
      Provider<UserApi> mUserApiProvider,
      Provider<SearchApi> mSearchApiProvider) {  
    this.mInstitutionApiProvider = mInstitutionApiProvider;
    this.mOrganizationApiProvider = mOrganizationApiProvider;
    this.mNodeApiProvider = mNodeApiProvider;
    this.mTagApiProvider = mTagApiProvider;
    this.mUserApiProvider = mUserApiProvider;
    this.mSearchApiProvider = mSearchApiProvider;
  }

  public static MembersInjector<OrgApiRepository> create(
      Provider<InstitutionApi> mInstitutionApiProvider,
      Provider<OrganizationApi> mOrganizationApiProvider,
      Provider<NodeApi> mNodeApiProvider,
      Provider<TagApi> mTagApiProvider,
      Provider<UserApi> mUserApiProvider,
      Provider<SearchApi> mSearchApiProvider) {  
      return new OrgApiRepository_MembersInjector(mInstitutionApiProvider, mOrganizationApiProvider, mNodeApiProvider, mTagApiProvider, mUserApiProvider, mSearchApiProvider);
  }

  @Override
  public void injectMembers(OrgApiRepository instance) {
    // A null target is rejected before any provider is called, so a failed injection leaves every
    // provider untouched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked exactly once per injection; whether the returned API object is new or
    // shared is decided by the provider, not here.
    instance.mInstitutionApi = mInstitutionApiProvider.get();
    instance.mOrganizationApi = mOrganizationApiProvider.get();
    instance.mNodeApi = mNodeApiProvider.get();
    instance.mTagApi = mTagApiProvider.get();
    instance.mUserApi = mUserApiProvider.get();
    instance.mSearchApi = mSearchApiProvider.get();
  }

  /**
   * Single-field variant with no null check: a null instance fails with a NullPointerException on
   * the field assignment, after the provider's get has already run.
   */
  public static void injectMInstitutionApi(
      OrgApiRepository instance, Provider<InstitutionApi> mInstitutionApiProvider) {
    instance.mInstitutionApi = mInstitutionApiProvider.get();
  }

  public static void injectMOrganizationApi(
      OrgApiRepository instance, Provider<OrganizationApi> mOrganizationApiProvider) {
    instance.mOrganizationApi = mOrganizationApiProvider.get();
  }

  public static void injectMNodeApi(OrgApiRepository instance, Provider<NodeApi> mNodeApiProvider) {
    instance.mNodeApi = mNodeApiProvider.get();
  }

  public static void injectMTagApi(OrgApiRepository instance, Provider<TagApi> mTagApiProvider) {
    instance.mTagApi = mTagApiProvider.get();
  }

  public static void injectMUserApi(OrgApiRepository instance, Provider<UserApi> mUserApiProvider) {
    instance.mUserApi = mUserApiProvider.get();
  }

  public static void injectMSearchApi(
      OrgApiRepository instance, Provider<SearchApi> mSearchApiProvider) {
    instance.mSearchApi = mSearchApiProvider.get();
  }
}
