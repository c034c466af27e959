package com.nd.uc.account.internal.di.cmp;

import com.nd.uc.account.internal.database.handler.LoginAccountHandler;
import com.nd.uc.account.internal.di.module.ContextModule;
import com.nd.uc.account.internal.di.module.LoginAccountModule;

import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

/**
 * Component whose inject leaves LoginAccountHandler untouched, so it needs no modules or
 * dependencies.
 */
@SuppressWarnings("WeakerAccess")
public final class DaggerLoginAccountDbCmp implements LoginAccountDbCmp {
  private DaggerLoginAccountDbCmp(Builder builder) {}

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Shortcut for builder().build(). It works because nothing has to be set.
   */
  public static LoginAccountDbCmp create() {
    return new Builder().build();
  }

  /**
   * Injects nothing: the handler's fields keep whatever values they already held.
   */
  @Override
  public void inject(LoginAccountHandler loginAccountHandler) {
    MembersInjectors.<LoginAccountHandler>noOp().injectMembers(loginAccountHandler);
  }

  public static final class Builder {
    private Builder() {}

    public LoginAccountDbCmp build() {
      return new DaggerLoginAccountDbCmp(this);
    }

    /**
     * @deprecated The module instance is not used in the component; only a null check is done.
     */
    @Deprecated
    public Builder loginAccountModule(LoginAccountModule loginAccountModule) {
      Preconditions.checkNotNull(loginAccountModule);
      return this;
    }

    /**
     * @deprecated The module instance is not used in the component; only a null check is done.
     */
    @Deprecated
    public Builder contextModule(ContextModule contextModule) {
      Preconditions.checkNotNull(contextModule);
      return this;
    }
  }
}
