package com.nd.uc.account.internal.di.cmp;

import com.nd.uc.account.internal.AccountManager;

/** Fills the injected members of an AccountManager. */
public interface PersonCmp {
    void inject(AccountManager target);
}
