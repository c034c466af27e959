/*
 * Hands out the six repositories that make the account server's calls, one getter for each type.
 * Code holding this component reaches a repository through these getters instead of building one
 * itself.
 */
package com.nd.uc.account.internal.di.cmp;

import com.nd.uc.account.internal.net.AccountApiRepository;
import com.nd.uc.account.internal.net.AuthenticationApiRepository;
import com.nd.uc.account.internal.net.OrgUserApiRepository;
import com.nd.uc.account.internal.net.OtherApiRepository;
import com.nd.uc.account.internal.net.PersonUserApiRepository;
import com.nd.uc.account.internal.net.SessionApiRepository;

/** The repositories, one of each. */
public interface ApiRepositoryCmp {
    /**
     * Logins, token exchange and refresh, logout and registration go through the repository
     * returned here.
     */
    AuthenticationApiRepository getAuthenticationApiRepository();

    SessionApiRepository getSessionApiRepository();

    OrgUserApiRepository getOrgUserApiRepository();

    PersonUserApiRepository getPersonUserApiRepository();

    AccountApiRepository getAccountApiRepository();

    OtherApiRepository getOtherApiRepository();
}
