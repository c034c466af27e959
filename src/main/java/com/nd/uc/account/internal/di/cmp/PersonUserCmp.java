package com.nd.uc.account.internal.di.cmp;

import com.nd.uc.account.internal.PersonUser;

/** Fills the injected members of a PersonUser. */
public interface PersonUserCmp {
    void inject(PersonUser target);
}
