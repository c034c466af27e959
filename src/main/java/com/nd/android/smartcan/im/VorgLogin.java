/*
 * Login for a virtual organization: resolves the organization id from VorgManager, posts the
 * credential to that organization's token endpoint and converts the reply into a LoginResult.
 * VorgManager.setLoginEnabled registers it.
 */
package com.nd.android.smartcan.im;

import com.nd.smartcan.accountclient.Login;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

public class VorgLogin implements Login {

    @Override
    public LoginResult login(String credential, LoginOptions loginOptions) throws ResourceException {
        long vorgId;
        try
        {
            // The first call may look the id up over the network; DaoException is rethrown as
            // ResourceException with its status and extra info, the only checked type login
            // declares.
            vorgId = VorgManager.getInstance().getVorgId();
        } catch (DaoException e)
        {
            ResourceException exception = new ResourceException(e.getStatus());
            exception.setExtraErrorInfo(e.getExtraErrorInfo());
            throw exception;
        }

        ClientResource resource = new ClientResource("${UCVORGBaseUrl}virtual_organizations/" + vorgId + "/tokens");
        resource.addField(credential);
        if (loginOptions != null)
        {
            int connectTimeout = loginOptions.getConnectionTimeout();
            int readTimeout = loginOptions.getReadTimeout();
            int retryAttempts = loginOptions.getRetryAttempts();
            int retryDelay = loginOptions.getRetryDelays();

            // Only positive timeouts and delays replace the resource defaults, while any retry
            // count from 0 up is applied; a null loginOptions keeps every default.
            if (connectTimeout > 0)
                resource.setConnectionTimeout(connectTimeout);
            if (readTimeout > 0)
                resource.setReadTimeout(readTimeout);
            if (retryAttempts > -1)
                resource.setRetryAttempts(retryAttempts);
            if (retryDelay > 0)
                resource.setRetryDelay(retryDelay);
        }

        return resource.post(new LoginResult.LoginResultConverter());
    }

}
