/*
 * A CurrentUser built from a LoginResponse. Once the superclass constructor has run, it injects
 * its own PersonUserApiRepository from the shared NdUcDagger graph and hands it out through
 * personApi.
 */
package com.nd.uc.account.internal;

import com.nd.uc.account.internal.bean.response.auth.LoginResponse;
import com.nd.uc.account.internal.di.NdUcDagger;
import com.nd.uc.account.internal.di.cmp.DaggerPersonUserCmp;
import com.nd.uc.account.internal.net.PersonUserApiRepository;

import javax.inject.Inject;

/** A user logged in with a person account (a person token). */
public class PersonUser extends CurrentUser {

    @Inject
    PersonUserApiRepository mPersonUserApiRepository;

    public PersonUser(LoginResponse token) {
        super(token);
        // The field is set only after super(token). If the CurrentUser constructor called
        // personApi, this override would return null at that point.
        DaggerPersonUserCmp.builder().apiRepositoryCmp(NdUcDagger.instance.getApiRepositoryCmp()).build().inject(this);
    }

    @Override
    protected PersonUserApiRepository personApi() {
        return mPersonUserApiRepository;
    }
}
