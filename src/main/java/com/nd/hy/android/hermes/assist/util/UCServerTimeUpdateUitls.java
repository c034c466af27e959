package com.nd.hy.android.hermes.assist.util;

import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.uc.account.NdUc;
import com.nd.uc.account.interfaces.ICurrentUser;

/**
 * Takes the server time known to the account service (UC) for the session's clock.
 */
public class UCServerTimeUpdateUitls {

    public static void updateUCServerTime() {
        try {
            ICurrentUser user = NdUc.getIAuthenticationManager().getCurrentUser();
            if (user != null && user.getServiceTime() > 0) {
                AssistSession.getInstance().setServerTime(user.getServiceTime());
            }
        } catch (RuntimeException e) {
            android.util.Log.w("UCServerTime", "no server time from the account service", e);
        }
    }
}
