/*
 * Enum singleton that wires the SDK by hand with Dagger's DoubleCheck and Factory types. Each API
 * repository comes from an ApiRepositoryModule factory, and each manager comes from an anonymous
 * Factory that calls its constructor; the first get creates the object and later gets return it.
 * Three component objects expose these: ApiRepositoryCmp for repositories, NdUcCmp for managers,
 * and CommonCmp for context and configuration, which it reads from NdUc on every call. Building
 * the enum creates only providers. That is what lets OtherManager's constructor call
 * NdUcDagger.instance.getApiRepositoryCmp() on first get without meeting a half-built instance. A
 * DegradeCmp is built lazily under double-checked locking.
 */
package com.nd.uc.account.internal.di;

import android.content.Context;

import com.nd.uc.account.NdUc;
import com.nd.uc.account.internal.AccountManager;
import com.nd.uc.account.internal.AuthenticationManager;
import com.nd.uc.account.internal.OtherManager;
import com.nd.uc.account.internal.SessionManager;
import com.nd.uc.account.internal.bean.entity.ConfigurationParams;
import com.nd.uc.account.internal.di.cmp.ApiRepositoryCmp;
import com.nd.uc.account.internal.di.cmp.CommonCmp;
import com.nd.uc.account.internal.di.cmp.DaggerDegradeCmp;
import com.nd.uc.account.internal.di.cmp.DegradeCmp;
import com.nd.uc.account.internal.di.module.ApiRepositoryModule;
import com.nd.uc.account.internal.di.module.ApiRepositoryModule_GetAccountApiRepositoryFactory;
import com.nd.uc.account.internal.di.module.ApiRepositoryModule_GetAuthenticationManagerFactory;
import com.nd.uc.account.internal.di.module.ApiRepositoryModule_GetOrgUserApiRepositoryFactory;
import com.nd.uc.account.internal.di.module.ApiRepositoryModule_GetOtherApiRepositoryFactory;
import com.nd.uc.account.internal.di.module.ApiRepositoryModule_GetPersonUserApiRepositoryFactory;
import com.nd.uc.account.internal.di.module.ApiRepositoryModule_GetSessionApiRepositoryFactory;
import com.nd.uc.account.internal.net.AccountApiRepository;
import com.nd.uc.account.internal.net.AuthenticationApiRepository;
import com.nd.uc.account.internal.net.OrgUserApiRepository;
import com.nd.uc.account.internal.net.OtherApiRepository;
import com.nd.uc.account.internal.net.PersonUserApiRepository;
import com.nd.uc.account.internal.net.SessionApiRepository;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/** Holds the SDK's object graph: each repository and manager is made once, on first use. */
public enum NdUcDagger {
    /**
     * The only constant. Enum initialisation gives one per class loader and runs the field
     * initialisers below once, in order, on one thread.
     */
    instance;

    /**
     * A single module shared by all six repository factories.
     */
    private final ApiRepositoryModule mModule = new ApiRepositoryModule();
    /**
     * DoubleCheck.provider creates the factory's object on the first get, locking only around that
     * creation, and returns the same object on every later get.
     */
    private final Provider<AuthenticationApiRepository> mAuthenticationApi =
            DoubleCheck.provider(ApiRepositoryModule_GetAuthenticationManagerFactory.create(mModule));
    private final Provider<SessionApiRepository> mSessionApi =
            DoubleCheck.provider(ApiRepositoryModule_GetSessionApiRepositoryFactory.create(mModule));
    private final Provider<OrgUserApiRepository> mOrgUserApi =
            DoubleCheck.provider(ApiRepositoryModule_GetOrgUserApiRepositoryFactory.create(mModule));
    private final Provider<PersonUserApiRepository> mPersonUserApi =
            DoubleCheck.provider(ApiRepositoryModule_GetPersonUserApiRepositoryFactory.create(mModule));

    private final Provider<AccountApiRepository> mAccountApi =
            DoubleCheck.provider(ApiRepositoryModule_GetAccountApiRepositoryFactory.create(mModule));
    private final Provider<OtherApiRepository> mOtherApi =
            DoubleCheck.provider(ApiRepositoryModule_GetOtherApiRepositoryFactory.create(mModule));

    /**
     * A Factory calling the public constructor, wrapped the same way, so getAccountManager returns
     * one AccountManager for the life of this enum.
     */
    private final Provider<AccountManager> mAccountManager = DoubleCheck.provider(new Factory<AccountManager>() {
        @Override
        public AccountManager get() {
            return new AccountManager();
        }
    });
    /**
     * OtherManager's constructor reads NdUcDagger.instance, so creating one while this enum is
     * still initialising would find instance unset. The lazy provider defers creation until the
     * first get.
     */
    private final Provider<OtherManager> mOtherManager = DoubleCheck.provider(new Factory<OtherManager>() {
        @Override
        public OtherManager get() {
            return new OtherManager();
        }
    });
    /**
     * SessionManager keeps its sessions in fields, so sharing one instance lets every caller reuse
     * the same cached sessions.
     */
    private final Provider<SessionManager> mSessionManager = DoubleCheck.provider(new Factory<SessionManager>() {
        @Override
        public SessionManager get() {
            return new SessionManager();
        }
    });
    private final Provider<AuthenticationManager> mAuthenticationManager = DoubleCheck.provider(new Factory<AuthenticationManager>() {
        @Override
        public AuthenticationManager get() {
            return new AuthenticationManager();
        }
    });

    /**
     * Each getter forwards to its provider, so every caller of getApiRepositoryCmp sees the same
     * repository objects. No repository exists until its getter is first called.
     */
    private final ApiRepositoryCmp mApiRepositoryCmp = new ApiRepositoryCmp() {
        @Override
        public AuthenticationApiRepository getAuthenticationApiRepository() {
            return mAuthenticationApi.get();
        }

        @Override
        public SessionApiRepository getSessionApiRepository() {
            return mSessionApi.get();
        }

        @Override
        public OrgUserApiRepository getOrgUserApiRepository() {
            return mOrgUserApi.get();
        }

        @Override
        public PersonUserApiRepository getPersonUserApiRepository() {
            return mPersonUserApi.get();
        }

        @Override
        public AccountApiRepository getAccountApiRepository() {
            return mAccountApi.get();
        }

        @Override
        public OtherApiRepository getOtherApiRepository() {
            return mOtherApi.get();
        }
    };

    /**
     * Each getter forwards to one manager provider, so repeated calls return the same manager.
     */
    private final NdUcCmp mNdUcCmp = new NdUcCmp() {
        @Override
        public AuthenticationManager getAuthenticationManager() {
            return mAuthenticationManager.get();
        }

        @Override
        public SessionManager getSessionManager() {
            return mSessionManager.get();
        }

        @Override
        public AccountManager getAccountManager() {
            return mAccountManager.get();
        }

        @Override
        public OtherManager getOtherManager() {
            return mOtherManager.get();
        }
    };

    /**
     * Nothing is cached here. Each call reads NdUc.getConfigurationParams() afresh, so getContext
     * would throw NullPointerException if that call returned null.
     */
    private final CommonCmp mCommonCmp = new CommonCmp() {
        @Override
        public Context getContext() {
            return getConfigurationParams().getContext();
        }

        @Override
        public ConfigurationParams getConfigurationParams() {
            return NdUc.getConfigurationParams();
        }
    };

    /**
     * volatile, so a thread that reads it as non-null outside the lock also sees the fully built
     * component.
     */
    private volatile DegradeCmp mDegradeCmp;

    /** Made on first use, from the configuration given at that time. */
    public DegradeCmp getDegradeCmp() {
        // The unlocked test avoids synchronising once the component is built. The second test
        // inside the lock stops two threads that both saw null from building two components.
        if (mDegradeCmp == null) {
            synchronized (this) {
                if (mDegradeCmp == null) {
                    mDegradeCmp = DaggerDegradeCmp.builder().commonCmp(mCommonCmp).build();
                }
            }
        }
        return mDegradeCmp;
    }

    public CommonCmp getCommonCmp() {
        return mCommonCmp;
    }

    public NdUcCmp getNdUcCmp() {
        return mNdUcCmp;
    }

    /**
     * The same object on every call; OtherManager and PersonUser pass it to their components when
     * they inject themselves.
     */
    public ApiRepositoryCmp getApiRepositoryCmp() {
        return mApiRepositoryCmp;
    }
}
