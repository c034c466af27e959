/*
 * Supplies an inject() for AccountManager that applies an empty members injector, leaving the
 * passed object unchanged. The Builder still insists on an ApiRepositoryCmp before build() returns
 * the component.
 */
package com.nd.uc.account.internal.di.cmp;

import com.nd.uc.account.internal.AccountManager;

import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

@SuppressWarnings("WeakerAccess")
public final class DaggerPersonCmp implements PersonCmp {
  private DaggerPersonCmp(Builder builder) {}

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(AccountManager accountManager) {
    // MembersInjectors.noOp() performs no injection, so calling this has no effect on
    // accountManager.
    MembersInjectors.<AccountManager>noOp().injectMembers(accountManager);
  }

  public static final class Builder {
    private ApiRepositoryCmp apiRepositoryCmp;

    private Builder() {}

    /**
     * Construction fails with IllegalStateException until apiRepositoryCmp has been set, even
     * though the constructor reads nothing from the builder.
     */
    public PersonCmp build() {
      if (apiRepositoryCmp == null) {
        throw new IllegalStateException(
            ApiRepositoryCmp.class.getCanonicalName() + " must be set");
      }
      return new DaggerPersonCmp(this);
    }

    public Builder apiRepositoryCmp(ApiRepositoryCmp apiRepositoryCmp) {
      this.apiRepositoryCmp = Preconditions.checkNotNull(apiRepositoryCmp);
      return this;
    }
  }
}
