/*
 * Supplies a DegradeWrapper built by DegradeModule from the ConfigurationParams of a parent
 * CommonCmp. The Builder requires the CommonCmp and creates a default DegradeModule when none is
 * given. initialize() adapts the parent's getConfigurationParams() into a Provider and wraps the
 * module factory in DoubleCheck. As a result, the wrapper is created once, on the first
 * getDegradeHelper() call, using the params the parent returns at that moment.
 */
package com.nd.uc.account.internal.di.cmp;

import com.nd.uc.account.internal.bean.entity.ConfigurationParams;
import com.nd.uc.account.internal.di.module.DegradeModule;
import com.nd.uc.account.internal.di.module.DegradeModule_GetDegradeHelperFactory;
import com.nd.uc.account.internal.net.degrade.DegradeWrapper;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class DaggerDegradeCmp implements DegradeCmp {
  private Provider<ConfigurationParams> getConfigurationParamsProvider;

  private Provider<DegradeWrapper> getDegradeHelperProvider;

  private DaggerDegradeCmp(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Delegates to the parent component each time it is asked; a null ConfigurationParams raises
    // NullPointerException with this message.
    this.getConfigurationParamsProvider =
        new Factory<ConfigurationParams>() {
          private final CommonCmp commonCmp = builder.commonCmp;

          @Override
          public ConfigurationParams get() {
            return Preconditions.checkNotNull(
                commonCmp.getConfigurationParams(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // Memoized per component: repeated getDegradeHelper() calls return the same DegradeWrapper,
    // and later changes in the parent's params are not picked up.
    this.getDegradeHelperProvider =
        DoubleCheck.provider(
            DegradeModule_GetDegradeHelperFactory.create(
                builder.degradeModule, getConfigurationParamsProvider));
  }

  @Override
  public DegradeWrapper getDegradeHelper() {
    return getDegradeHelperProvider.get();
  }

  public static final class Builder {
    private DegradeModule degradeModule;

    private CommonCmp commonCmp;

    private Builder() {}

    /**
     * Fails with IllegalStateException if commonCmp was never set; degradeModule falls back to a
     * new default instance.
     */
    public DegradeCmp build() {
      if (degradeModule == null) {
        this.degradeModule = new DegradeModule();
      }
      if (commonCmp == null) {
        throw new IllegalStateException(CommonCmp.class.getCanonicalName() + " must be set");
      }
      return new DaggerDegradeCmp(this);
    }

    public Builder degradeModule(DegradeModule degradeModule) {
      this.degradeModule = Preconditions.checkNotNull(degradeModule);
      return this;
    }

    public Builder commonCmp(CommonCmp commonCmp) {
      this.commonCmp = Preconditions.checkNotNull(commonCmp);
      return this;
    }
  }
}
