/*
 * Injects an OrgUser with an OrgUserApiRepository taken from the ApiRepositoryCmp passed to the
 * Builder. The repository is not cached here, so every inject() call asks ApiRepositoryCmp again.
 * build() throws IllegalStateException when the ApiRepositoryCmp was not set.
 */
package com.nd.uc.account.internal.di.cmp;

import com.nd.uc.account.internal.OrgUser;
import com.nd.uc.account.internal.OrgUser_MembersInjector;
import com.nd.uc.account.internal.net.OrgUserApiRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class DaggerOrgUserCmp implements OrgUserCmp {
  private Provider<OrgUserApiRepository> getOrgUserApiRepositoryProvider;

  private MembersInjector<OrgUser> orgUserMembersInjector;

  private DaggerOrgUserCmp(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Reads builder.apiRepositoryCmp once during initialize; a null repository from it turns into
    // NullPointerException with this message.
    this.getOrgUserApiRepositoryProvider =
        new Factory<OrgUserApiRepository>() {
          private final ApiRepositoryCmp apiRepositoryCmp = builder.apiRepositoryCmp;

          @Override
          public OrgUserApiRepository get() {
            return Preconditions.checkNotNull(
                apiRepositoryCmp.getOrgUserApiRepository(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // The members injector pulls from the provider above on each injectMembers call, so its result
    // reflects whatever ApiRepositoryCmp returns then.
    this.orgUserMembersInjector =
        OrgUser_MembersInjector.create(getOrgUserApiRepositoryProvider);
  }

  @Override
  public void inject(OrgUser orgUser) {
    orgUserMembersInjector.injectMembers(orgUser);
  }

  public static final class Builder {
    private ApiRepositoryCmp apiRepositoryCmp;

    private Builder() {}

    /**
     * ApiRepositoryCmp has no default; its absence stops construction here.
     */
    public OrgUserCmp build() {
      if (apiRepositoryCmp == null) {
        throw new IllegalStateException(
            ApiRepositoryCmp.class.getCanonicalName() + " must be set");
      }
      return new DaggerOrgUserCmp(this);
    }

    public Builder apiRepositoryCmp(ApiRepositoryCmp apiRepositoryCmp) {
      this.apiRepositoryCmp = Preconditions.checkNotNull(apiRepositoryCmp);
      return this;
    }
  }
}
