/*
 * Posts a login request to the tokens endpoint and converts the reply into a LoginResult.
 * Per-request network options are applied when they are given.
 */
package com.nd.android.smartcan.ox;

import com.nd.smartcan.accountclient.Login;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

public class OxLoginClient implements Login {
    @Override
    public LoginResult login(String field, LoginOptions options) throws ResourceException {
        // The ${OXUCBaseUrl} placeholder names the argument that OxUCManager binds globally
        // through GlobalHttpConfig.
        ClientResource clientResource = new ClientResource("${OXUCBaseUrl}tokens");
        clientResource.addField(field);
        // Null options leave every ClientResource default in place.
        if (null != options) {
            int connTimeout = options.getConnectionTimeout();
            int sockTimeout = options.getReadTimeout();
            int retry_attempt = options.getRetryAttempts();
            int delay_time = options.getRetryDelays();
            if (connTimeout > 0) {
                clientResource.setConnectionTimeout(connTimeout);
            }
            if (sockTimeout > 0) {
                clientResource.setReadTimeout(sockTimeout);
            }
            // Unlike the other three settings, zero passes this test. A retry count of 0 is
            // applied, while 0 for a timeout or the delay keeps the default.
            if (retry_attempt > -1) {
                clientResource.setRetryAttempts(retry_attempt);
            }
            if (delay_time > 0) {
                clientResource.setRetryDelay(delay_time);
            }
        }
        return (LoginResult) clientResource.post(new LoginResult.LoginResultConverter());
    }
}
