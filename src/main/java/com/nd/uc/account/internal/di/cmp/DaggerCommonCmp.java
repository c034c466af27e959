/*
 * Assembles the shared services (app id, account type, configuration, context, storage, current
 * user, org and institution ids, a fixed time, HTTP security helper, SensitiveLooker) from module
 * factories and the NdUcCmp parent component. The Builder collects modules, and build() rejects a
 * missing CommonParamsModule or NdUcCmp and fills the rest with defaults. initialize() then chains
 * Provider objects so each getter is a single get() call. ConfigurationParams feed the Context,
 * which feeds SharedPreferencesUtil, and the managers from NdUcCmp feed the id and time values.
 * Only SharedPreferencesUtil and HttpSecurityHelper are held per component through DoubleCheck;
 * the rest go back to their factory on each call.
 */
package com.nd.uc.account.internal.di.cmp;

import android.content.Context;

import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.uc.account.internal.AuthenticationManager;
import com.nd.uc.account.internal.HttpSecurityHelper;
import com.nd.uc.account.internal.OrgManager;
import com.nd.uc.account.internal.OtherManager;
import com.nd.uc.account.internal.bean.entity.ConfigurationParams;
import com.nd.uc.account.internal.di.NdUcCmp;
import com.nd.uc.account.internal.di.module.CommonParamsModule;
import com.nd.uc.account.internal.di.module.CommonParamsModule_GetAccountTypeFactory;
import com.nd.uc.account.internal.di.module.CommonParamsModule_GetAppIdFactory;
import com.nd.uc.account.internal.di.module.CommonParamsModule_GetCurrentOrgIdFactory;
import com.nd.uc.account.internal.di.module.CommonParamsModule_GetCurrentUserIdFactory;
import com.nd.uc.account.internal.di.module.CommonParamsModule_GetInstIdFactory;
import com.nd.uc.account.internal.di.module.CommonParamsModule_ParamsFactory;
import com.nd.uc.account.internal.di.module.ContextModule;
import com.nd.uc.account.internal.di.module.ContextModule_GetContextFactory;
import com.nd.uc.account.internal.di.module.HttpSecurityModule;
import com.nd.uc.account.internal.di.module.HttpSecurityModule_HttpSecurityHelperFactory;
import com.nd.uc.account.internal.di.module.SensitiveLookerModule;
import com.nd.uc.account.internal.di.module.SensitiveLookerModule_ProvideSensitiveLookerFactory;
import com.nd.uc.account.internal.di.module.SharedPreferencesModule;
import com.nd.uc.account.internal.di.module.SharedPreferencesModule_GetSharedPreferencesFactory;
import com.nd.uc.account.internal.di.module.TimeModule;
import com.nd.uc.account.internal.di.module.TimeModule_GetFixedTimeFactory;
import com.nd.uc.account.internal.helper.SensitiveLooker;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class DaggerCommonCmp implements CommonCmp {
  private Provider<String> getAppIdProvider;

  private Provider<String> getAccountTypeProvider;

  private Provider<ConfigurationParams> paramsProvider;

  private Provider<Context> getContextProvider;

  private Provider<SharedPreferencesUtil> getSharedPreferencesProvider;

  /**
   * Adapter over the parent component; NdUcCmp.getAuthenticationManager() is called again on every
   * get() rather than captured once.
   */
  private Provider<AuthenticationManager> getAuthenticationManagerProvider;

  private Provider<Long> getCurrentUserIdProvider;

  private Provider<Long> getCurrentOrgIdProvider;

  private Provider<OrgManager> getOrgManagerProvider;

  private Provider<Long> getInstIdProvider;

  private Provider<OtherManager> getOtherManagerProvider;

  private Provider<Long> getFixedTimeProvider;

  private Provider<HttpSecurityHelper> httpSecurityHelperProvider;

  private Provider<SensitiveLooker> provideSensitiveLookerProvider;

  private DaggerCommonCmp(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers must be assigned in dependency order, because later factories receive earlier fields
   * as arguments. For example, moving the getContextProvider assignment below
   * getSharedPreferencesProvider would hand a null provider to the preferences factory.
   */
  private void initialize(final Builder builder) {
    this.getAppIdProvider = CommonParamsModule_GetAppIdFactory.create(builder.commonParamsModule);
    this.getAccountTypeProvider =
        CommonParamsModule_GetAccountTypeFactory.create(builder.commonParamsModule);
    this.paramsProvider = CommonParamsModule_ParamsFactory.create(builder.commonParamsModule);
    this.getContextProvider =
        ContextModule_GetContextFactory.create(builder.contextModule, paramsProvider);
    // DoubleCheck memoizes with thread-safe double-checked locking: the first
    // getSharedPreferencesUtil() builds the value from the current Context, and later calls return
    // that same object.
    this.getSharedPreferencesProvider =
        DoubleCheck.provider(
            SharedPreferencesModule_GetSharedPreferencesFactory.create(
                builder.sharedPreferencesModule, getContextProvider));
    this.getAuthenticationManagerProvider =
        new Factory<AuthenticationManager>() {
          // builder.ndUcCmp is captured when initialize runs; build() has already thrown if it was
          // never set, so this field is non-null.
          private final NdUcCmp ndUcCmp = builder.ndUcCmp;

          @Override
          public AuthenticationManager get() {
            // A null manager from the parent turns into a NullPointerException carrying this
            // message, at the moment a dependent value is first requested.
            return Preconditions.checkNotNull(
                ndUcCmp.getAuthenticationManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // User id and org id both come from CommonParamsModule reading the AuthenticationManager.
    // Neither is cached, so each getUserId()/getOrgId() reflects the manager's state at that call.
    this.getCurrentUserIdProvider =
        CommonParamsModule_GetCurrentUserIdFactory.create(
            builder.commonParamsModule, getAuthenticationManagerProvider);
    this.getCurrentOrgIdProvider =
        CommonParamsModule_GetCurrentOrgIdFactory.create(
            builder.commonParamsModule, getAuthenticationManagerProvider);
    this.getOrgManagerProvider =
        new Factory<OrgManager>() {
          private final NdUcCmp ndUcCmp = builder.ndUcCmp;

          @Override
          public OrgManager get() {
            return Preconditions.checkNotNull(
                ndUcCmp.getOrgManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // The institution id is derived from the OrgManager supplied by NdUcCmp, fetched fresh on each
    // request.
    this.getInstIdProvider =
        CommonParamsModule_GetInstIdFactory.create(builder.commonParamsModule, getOrgManagerProvider);
    this.getOtherManagerProvider =
        new Factory<OtherManager>() {
          private final NdUcCmp ndUcCmp = builder.ndUcCmp;

          @Override
          public OtherManager get() {
            return Preconditions.checkNotNull(
                ndUcCmp.getOtherManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // The fixed time depends on the OtherManager from the parent component and is recomputed on
    // every getFixedTime().
    this.getFixedTimeProvider =
        TimeModule_GetFixedTimeFactory.create(builder.timeModule, getOtherManagerProvider);
    // Built only from HttpSecurityModule and memoized, so every caller of this component shares
    // one HttpSecurityHelper.
    this.httpSecurityHelperProvider =
        DoubleCheck.provider(
            HttpSecurityModule_HttpSecurityHelperFactory.create(builder.httpSecurityModule));
    // Shares paramsProvider with the Context path; not memoized, so each getSensitiveLooker() asks
    // the module again.
    this.provideSensitiveLookerProvider =
        SensitiveLookerModule_ProvideSensitiveLookerFactory.create(
            builder.sensitiveLookerModule, paramsProvider);
  }

  @Override
  public String getAppId() {
    return getAppIdProvider.get();
  }

  @Override
  public String getAccountType() {
    return getAccountTypeProvider.get();
  }

  @Override
  public Context getContext() {
    return getContextProvider.get();
  }

  @Override
  public SharedPreferencesUtil getSharedPreferencesUtil() {
    return getSharedPreferencesProvider.get();
  }

  @Override
  public long getUserId() {
    // Unboxes the Long from the provider; a null value would throw NullPointerException here.
    return getCurrentUserIdProvider.get().longValue();
  }

  @Override
  public long getOrgId() {
    return getCurrentOrgIdProvider.get().longValue();
  }

  @Override
  public long getInstId() {
    return getInstIdProvider.get().longValue();
  }

  @Override
  public long getFixedTime() {
    return getFixedTimeProvider.get().longValue();
  }

  @Override
  public HttpSecurityHelper getHttpSecurityHelper() {
    return httpSecurityHelperProvider.get();
  }

  @Override
  public ConfigurationParams getConfigurationParams() {
    return paramsProvider.get();
  }

  @Override
  public SensitiveLooker getSensitiveLooker() {
    return provideSensitiveLookerProvider.get();
  }

  /**
   * Holds module instances until build(); only commonParamsModule and ndUcCmp have no default.
   */
  @SuppressWarnings("unchecked")
  public static final class Builder {
    private CommonParamsModule commonParamsModule;

    private SharedPreferencesModule sharedPreferencesModule;

    private ContextModule contextModule;

    private TimeModule timeModule;

    private HttpSecurityModule httpSecurityModule;

    private SensitiveLookerModule sensitiveLookerModule;

    private NdUcCmp ndUcCmp;

    private Builder() {}

    /**
     * commonParamsModule is checked first, so when both required values are missing the exception
     * names CommonParamsModule. Optional modules left unset are created with their no-argument
     * constructors.
     */
    public CommonCmp build() {
      if (commonParamsModule == null) {
        throw new IllegalStateException(
            CommonParamsModule.class.getCanonicalName() + " must be set");
      }
      if (contextModule == null) {
        this.contextModule = new ContextModule();
      }
      if (sharedPreferencesModule == null) {
        this.sharedPreferencesModule = new SharedPreferencesModule();
      }
      if (timeModule == null) {
        this.timeModule = new TimeModule();
      }
      if (httpSecurityModule == null) {
        this.httpSecurityModule = new HttpSecurityModule();
      }
      if (sensitiveLookerModule == null) {
        this.sensitiveLookerModule = new SensitiveLookerModule();
      }
      if (ndUcCmp == null) {
        throw new IllegalStateException(NdUcCmp.class.getCanonicalName() + " must be set");
      }
      return new DaggerCommonCmp(this);
    }

    /**
     * Every setter rejects null at once with NullPointerException, so passing null cannot reset a
     * module to its default. A second call replaces the earlier value.
     */
    public Builder commonParamsModule(CommonParamsModule commonParamsModule) {
      this.commonParamsModule = Preconditions.checkNotNull(commonParamsModule);
      return this;
    }

    public Builder sharedPreferencesModule(SharedPreferencesModule sharedPreferencesModule) {
      this.sharedPreferencesModule = Preconditions.checkNotNull(sharedPreferencesModule);
      return this;
    }

    public Builder contextModule(ContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public Builder timeModule(TimeModule timeModule) {
      this.timeModule = Preconditions.checkNotNull(timeModule);
      return this;
    }

    public Builder httpSecurityModule(HttpSecurityModule httpSecurityModule) {
      this.httpSecurityModule = Preconditions.checkNotNull(httpSecurityModule);
      return this;
    }

    public Builder sensitiveLookerModule(SensitiveLookerModule sensitiveLookerModule) {
      this.sensitiveLookerModule = Preconditions.checkNotNull(sensitiveLookerModule);
      return this;
    }

    public Builder ndUcCmp(NdUcCmp ndUcCmp) {
      this.ndUcCmp = Preconditions.checkNotNull(ndUcCmp);
      return this;
    }
  }
}
