/*
 * Logs in by POSTing the caller's field string to the user-center tokens endpoint. It applies the
 * timeout and retry settings from the options, adds the uc-coll header and converts the reply into
 * a LoginResult.
 */
package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.util.AppContextUtils;

public class LoginImpl implements Login{

    private static final String TAG = "LoginImpl";
    
	@Override
	public LoginResult login(final String fields,final LoginOptions loginOptions) 
			throws ResourceException {
	    ClientResource cr = null;
		cr = new ClientResource("${UCBaseUrl}tokens");
		cr.addField(fields);
		
		// With null options the ClientResource keeps its default timeouts and retries.
		if (loginOptions != null) {
		    int connectionTimeout = loginOptions.getConnectionTimeout();
		    int readTimeout = loginOptions.getReadTimeout();
		    int retryAttempts = loginOptions.getRetryAttempts();
		    int retryDelay = loginOptions.getRetryDelays();
		    
            // Timeouts and retry delay are applied only when positive; 0 or less leaves the
            // default.
            if (connectionTimeout > 0) {
                cr.setConnectionTimeout(connectionTimeout);
            }
            if (readTimeout > 0) {
                cr.setReadTimeout(readTimeout);
            }
            // A retry count of 0 is applied, unlike the timeouts; only negative values leave the
            // default.
            if (retryAttempts > -1) {
                cr.setRetryAttempts(retryAttempts);
            }
            if (retryDelay > 0) {
                cr.setRetryDelay(retryDelay);
            }
        }
		cr.addHeader("uc-coll", UCUtil.getUcColl(AppContextUtils.getContext()));
		// A failed request throws ResourceException straight to the caller.
		return cr.post(new LoginResult.LoginResultConverter());
	}
	
}
