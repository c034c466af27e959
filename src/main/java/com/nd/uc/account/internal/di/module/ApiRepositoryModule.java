/*
 * Supplies each of the six API repositories through Dagger's @Provides methods. No method carries
 * a scope annotation, so Dagger calls the method again for every injection and each request gets a
 * new repository object. AuthenticationApiRepository and PersonUserApiRepository have no fields
 * besides a static tag, so a fresh object for each injection costs only an allocation.
 */
package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.net.AccountApiRepository;
import com.nd.uc.account.internal.net.AuthenticationApiRepository;
import com.nd.uc.account.internal.net.OrgUserApiRepository;
import com.nd.uc.account.internal.net.OtherApiRepository;
import com.nd.uc.account.internal.net.PersonUserApiRepository;
import com.nd.uc.account.internal.net.SessionApiRepository;

import dagger.Module;
import dagger.Provides;

/** Provides the repositories that talk to the account server. */
@Module
public class ApiRepositoryModule {

    /**
     * The method is named getAuthenticationManager but returns the authentication repository.
     * Dagger matches providers by return type, so the name plays no part in injection.
     */
    @Provides
    public AuthenticationApiRepository getAuthenticationManager() {
        return new AuthenticationApiRepository();
    }

    @Provides
    public SessionApiRepository getSessionApiRepository() {
        return new SessionApiRepository();
    }

    @Provides
    public OrgUserApiRepository getOrgUserApiRepository() {
        return new OrgUserApiRepository();
    }

    @Provides
    public PersonUserApiRepository getPersonUserApiRepository() {
        return new PersonUserApiRepository();
    }

    @Provides
    public AccountApiRepository getAccountApiRepository() {
        return new AccountApiRepository();
    }

    @Provides
    public OtherApiRepository getOtherApiRepository() {
        return new OtherApiRepository();
    }
}
