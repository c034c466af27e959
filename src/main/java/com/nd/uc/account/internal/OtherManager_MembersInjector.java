/*
 * Fills an OtherManager's injected mOtherApiRepository field from a Provider that this injector
 * keeps for its whole life. It asks the provider again on each injectMembers call.
 */
package com.nd.uc.account.internal;

import com.nd.uc.account.internal.net.OtherApiRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OtherManager_MembersInjector implements MembersInjector<OtherManager> {
  private final Provider<OtherApiRepository> mOtherApiRepositoryProvider;

  public OtherManager_MembersInjector(Provider<OtherApiRepository> mOtherApiRepositoryProvider) {
    this.mOtherApiRepositoryProvider = mOtherApiRepositoryProvider;
  }

  public static MembersInjector<OtherManager> create(Provider<OtherApiRepository> mOtherApiRepositoryProvider) {
    return new OtherManager_MembersInjector(mOtherApiRepositoryProvider);
  }

  @Override
  public void injectMembers(OtherManager instance) {
    // A null target fails fast with a message, instead of failing later on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writes the package-private field directly, so the field must stay non-private and in this
    // package. Whether each call yields a new repository is up to the provider.
    instance.mOtherApiRepository = mOtherApiRepositoryProvider.get();
  }
}
