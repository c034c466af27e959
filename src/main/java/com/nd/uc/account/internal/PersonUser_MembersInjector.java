/*
 * Sets a PersonUser's injected mPersonUserApiRepository field from a Provider held for the
 * injector's lifetime. It calls the provider once per injectMembers.
 */
package com.nd.uc.account.internal;

import com.nd.uc.account.internal.net.PersonUserApiRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersonUser_MembersInjector implements MembersInjector<PersonUser> {
  private final Provider<PersonUserApiRepository> mPersonUserApiRepositoryProvider;

  public PersonUser_MembersInjector(Provider<PersonUserApiRepository> mPersonUserApiRepositoryProvider) {
    this.mPersonUserApiRepositoryProvider = mPersonUserApiRepositoryProvider;
  }

  public static MembersInjector<PersonUser> create(Provider<PersonUserApiRepository> mPersonUserApiRepositoryProvider) {
    return new PersonUser_MembersInjector(mPersonUserApiRepositoryProvider);
  }

  @Override
  public void injectMembers(PersonUser instance) {
    // A null target throws NullPointerException at once rather than on the field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigns the package-private field directly, which ties the field's visibility and package to
    // this injector. Sharing or renewing the repository is decided by the provider.
    instance.mPersonUserApiRepository = mPersonUserApiRepositoryProvider.get();
  }
}
