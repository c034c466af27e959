/*
 * A current user for an organization token whose account calls go through an OrgUserApiRepository
 * injected by Dagger at construction; everything else is inherited from CurrentUser.
 */
package com.nd.uc.account.internal;

import com.nd.uc.account.internal.bean.response.auth.LoginResponse;
import com.nd.uc.account.internal.di.NdUcDagger;
import com.nd.uc.account.internal.di.cmp.DaggerOrgUserCmp;
import com.nd.uc.account.internal.net.OrgUserApiRepository;

import javax.inject.Inject;

/** A user logged in to an organization (an org token). */
public class OrgUser extends CurrentUser {

    @Inject
    OrgUserApiRepository mOrgUserApiRepository;

    public OrgUser(LoginResponse token) {
        super(token);
        // Injection runs after the super constructor, so the field is null during it;
        // CurrentUser's constructor only stores the token and never calls userApi.
        DaggerOrgUserCmp.builder().apiRepositoryCmp(NdUcDagger.instance.getApiRepositoryCmp()).build().inject(this);
    }

    @Override
    protected OrgUserApiRepository userApi() {
        return mOrgUserApiRepository;
    }
}
