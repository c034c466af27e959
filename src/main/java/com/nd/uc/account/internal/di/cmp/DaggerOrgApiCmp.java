/*
 * Fills an existing OrgApiRepository with six request APIs: institution, organization, node, tag,
 * user and search. Each API comes from OrgApiModule through a DoubleCheck-wrapped factory. Every
 * repository injected through one component instance therefore shares the same API objects, each
 * created on first use. The component has no required dependencies, so create() and
 * builder().build() both succeed with a default OrgApiModule.
 */
package com.nd.uc.account.internal.di.cmp;

import com.nd.uc.account.internal.di.module.OrgApiModule;
import com.nd.uc.account.internal.di.module.OrgApiModule_GetInstitutionFactory;
import com.nd.uc.account.internal.di.module.OrgApiModule_GetNodeDaoFactory;
import com.nd.uc.account.internal.di.module.OrgApiModule_GetOrganizationFactory;
import com.nd.uc.account.internal.di.module.OrgApiModule_GetSearchApiFactory;
import com.nd.uc.account.internal.di.module.OrgApiModule_GetTagDaoFactory;
import com.nd.uc.account.internal.di.module.OrgApiModule_GetUserDaoFactory;
import com.nd.uc.account.internal.net.OrgApiRepository;
import com.nd.uc.account.internal.net.OrgApiRepository_MembersInjector;
import com.nd.uc.account.internal.net.request.institution.InstitutionApi;
import com.nd.uc.account.internal.net.request.node.NodeApi;
import com.nd.uc.account.internal.net.request.organization.OrganizationApi;
import com.nd.uc.account.internal.net.request.search.SearchApi;
import com.nd.uc.account.internal.net.request.tag.TagApi;
import com.nd.uc.account.internal.net.request.user.UserApi;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class DaggerOrgApiCmp implements OrgApiCmp {
  private Provider<InstitutionApi> getInstitutionProvider;

  private Provider<OrganizationApi> getOrganizationProvider;

  private Provider<NodeApi> getNodeDaoProvider;

  private Provider<TagApi> getTagDaoProvider;

  private Provider<UserApi> getUserDaoProvider;

  private Provider<SearchApi> getSearchApiProvider;

  private MembersInjector<OrgApiRepository> orgApiRepositoryMembersInjector;

  private DaggerOrgApiCmp(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static OrgApiCmp create() {
    return new Builder().build();
  }

  /**
   * All six providers read from the same OrgApiModule instance. Each is memoized independently, so
   * one API being built does not trigger the others.
   */
  private void initialize(final Builder builder) {
    this.getInstitutionProvider =
        DoubleCheck.provider(OrgApiModule_GetInstitutionFactory.create(builder.orgApiModule));
    this.getOrganizationProvider =
        DoubleCheck.provider(OrgApiModule_GetOrganizationFactory.create(builder.orgApiModule));
    this.getNodeDaoProvider =
        DoubleCheck.provider(OrgApiModule_GetNodeDaoFactory.create(builder.orgApiModule));
    this.getTagDaoProvider =
        DoubleCheck.provider(OrgApiModule_GetTagDaoFactory.create(builder.orgApiModule));
    this.getUserDaoProvider =
        DoubleCheck.provider(OrgApiModule_GetUserDaoFactory.create(builder.orgApiModule));
    this.getSearchApiProvider =
        DoubleCheck.provider(OrgApiModule_GetSearchApiFactory.create(builder.orgApiModule));
    // The members injector holds the providers and pulls from them on each injectMembers call;
    // since they are memoized, injecting a second repository reuses the instances made for the
    // first.
    this.orgApiRepositoryMembersInjector =
        OrgApiRepository_MembersInjector.create(
            getInstitutionProvider,
            getOrganizationProvider,
            getNodeDaoProvider,
            getTagDaoProvider,
            getUserDaoProvider,
            getSearchApiProvider);
  }

  /**
   * Populates the members of the given repository rather than creating one; the caller owns the
   * object passed in.
   */
  @Override
  public void inject(OrgApiRepository orgApiRepository) {
    orgApiRepositoryMembersInjector.injectMembers(orgApiRepository);
  }

  public static final class Builder {
    private OrgApiModule orgApiModule;

    private Builder() {}

    /**
     * Never throws: a missing module is replaced with a fresh default OrgApiModule.
     */
    public OrgApiCmp build() {
      if (orgApiModule == null) {
        this.orgApiModule = new OrgApiModule();
      }
      return new DaggerOrgApiCmp(this);
    }

    public Builder orgApiModule(OrgApiModule orgApiModule) {
      this.orgApiModule = Preconditions.checkNotNull(orgApiModule);
      return this;
    }
  }
}
