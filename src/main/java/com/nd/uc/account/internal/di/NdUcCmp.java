/*
 * Interface through which callers get the four managers. NdUcDagger's implementation returns the
 * same instance of each on every call.
 */
package com.nd.uc.account.internal.di;

import com.nd.uc.account.internal.AccountManager;
import com.nd.uc.account.internal.AuthenticationManager;
import com.nd.uc.account.internal.OtherManager;
import com.nd.uc.account.internal.SessionManager;

/** The SDK's managers, one of each. */
public interface NdUcCmp {
    AuthenticationManager getAuthenticationManager();

    SessionManager getSessionManager();

    AccountManager getAccountManager();

    OtherManager getOtherManager();
}
