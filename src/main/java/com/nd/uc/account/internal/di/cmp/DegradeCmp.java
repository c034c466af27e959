package com.nd.uc.account.internal.di.cmp;

import com.nd.uc.account.internal.net.degrade.DegradeWrapper;

/** The SDK's request degrading. */
public interface DegradeCmp {
    DegradeWrapper getDegradeHelper();
}
