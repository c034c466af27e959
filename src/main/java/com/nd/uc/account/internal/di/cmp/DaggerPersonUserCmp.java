/*
 * Builds a Dagger component that fills the injectable members of a PersonUser with a
 * PersonUserApiRepository taken from an ApiRepositoryCmp. The Builder must receive that
 * ApiRepositoryCmp before build(). initialize then wraps it in a provider and hands the provider
 * to PersonUser_MembersInjector, which inject(...) reuses for every PersonUser passed in.
 */
package com.nd.uc.account.internal.di.cmp;

import com.nd.uc.account.internal.PersonUser;
import com.nd.uc.account.internal.PersonUser_MembersInjector;
import com.nd.uc.account.internal.net.PersonUserApiRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPersonUserCmp implements PersonUserCmp {
  private Provider<PersonUserApiRepository> getPersonUserApiRepositoryProvider;

  private MembersInjector<PersonUser> personUserMembersInjector;

  private DaggerPersonUserCmp(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The repository is fetched from the parent component on each get(), not stored here, so a
    // null from it fails at injection time rather than at build time.
    this.getPersonUserApiRepositoryProvider = new Factory<PersonUserApiRepository>() {
      private final ApiRepositoryCmp apiRepositoryCmp = builder.apiRepositoryCmp;

      @Override
      public PersonUserApiRepository get() {
        return Preconditions.checkNotNull(
            apiRepositoryCmp.getPersonUserApiRepository(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    this.personUserMembersInjector =
        PersonUser_MembersInjector.create(getPersonUserApiRepositoryProvider);
  }

  @Override
  public void inject(PersonUser personUser) {
    personUserMembersInjector.injectMembers(personUser);
  }

  public static final class Builder {
    private ApiRepositoryCmp apiRepositoryCmp;

    private Builder() {}

    public PersonUserCmp build() {
      // A missing parent component is caught here, before any provider exists, with an exception
      // naming the required type.
      if (apiRepositoryCmp == null) {
        throw new IllegalStateException(ApiRepositoryCmp.class.getCanonicalName() + " must be set");
      }
      return new DaggerPersonUserCmp(this);
    }

    public Builder apiRepositoryCmp(ApiRepositoryCmp apiRepositoryCmp) {
      this.apiRepositoryCmp = Preconditions.checkNotNull(apiRepositoryCmp);
      return this;
    }
  }
}
