package com.nd.uc.account.internal.di.cmp;

import com.nd.uc.account.internal.OrgUser;

/** Fills the injected members of a OrgUser. */
public interface OrgUserCmp {
    void inject(OrgUser target);
}
