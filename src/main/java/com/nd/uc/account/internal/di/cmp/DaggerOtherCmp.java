/*
 * Injects an OtherManager with an OtherApiRepository fetched from the ApiRepositoryCmp given to
 * the Builder. The Builder must receive that component before build(). Each inject() goes back
 * through the Factory below to ask the parent for the repository.
 */
package com.nd.uc.account.internal.di.cmp;

import com.nd.uc.account.internal.OtherManager;
import com.nd.uc.account.internal.OtherManager_MembersInjector;
import com.nd.uc.account.internal.net.OtherApiRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class DaggerOtherCmp implements OtherCmp {
  private Provider<OtherApiRepository> getOtherApiRepositoryProvider;

  private MembersInjector<OtherManager> otherManagerMembersInjector;

  private DaggerOtherCmp(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Delegates on each get() to apiRepositoryCmp.getOtherApiRepository(); a null return raises
    // NullPointerException with this message.
    this.getOtherApiRepositoryProvider =
        new Factory<OtherApiRepository>() {
          private final ApiRepositoryCmp apiRepositoryCmp = builder.apiRepositoryCmp;

          @Override
          public OtherApiRepository get() {
            return Preconditions.checkNotNull(
                apiRepositoryCmp.getOtherApiRepository(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // Built after the provider it wraps, since create() receives that field as its argument.
    this.otherManagerMembersInjector =
        OtherManager_MembersInjector.create(getOtherApiRepositoryProvider);
  }

  @Override
  public void inject(OtherManager otherManager) {
    otherManagerMembersInjector.injectMembers(otherManager);
  }

  public static final class Builder {
    private ApiRepositoryCmp apiRepositoryCmp;

    private Builder() {}

    /**
     * Throws IllegalStateException when apiRepositoryCmp is missing; there is no default for it.
     */
    public OtherCmp build() {
      if (apiRepositoryCmp == null) {
        throw new IllegalStateException(
            ApiRepositoryCmp.class.getCanonicalName() + " must be set");
      }
      return new DaggerOtherCmp(this);
    }

    public Builder apiRepositoryCmp(ApiRepositoryCmp apiRepositoryCmp) {
      this.apiRepositoryCmp = Preconditions.checkNotNull(apiRepositoryCmp);
      return this;
    }
  }
}
