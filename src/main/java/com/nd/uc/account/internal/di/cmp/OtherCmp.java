package com.nd.uc.account.internal.di.cmp;

import com.nd.uc.account.internal.OtherManager;

/** Fills the injected members of a OtherManager. */
public interface OtherCmp {
    void inject(OtherManager target);
}
