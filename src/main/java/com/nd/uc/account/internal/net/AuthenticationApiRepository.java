/*
 * Makes the token calls against paths under ${BaseUrl}. Every method logs a ResourceException as a
 * warning and rethrows it through ExceptionUtil as NdUcSdkException, so callers deal with one
 * exception type. postForToken is the shared path for calls that answer with a token, and
 * refreshToken reuses it.
 */
package com.nd.uc.account.internal.net;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.internal.bean.response.auth.LoginResponse;
import com.nd.uc.account.internal.util.ExceptionUtil;
import com.nd.uc.account.internal.util.Logger;

import java.util.HashMap;
import java.util.Map;

/** The token calls of the account server: logins, token exchange and refresh, logout, registration. */
public class AuthenticationApiRepository {
    private static final String TAG = AuthenticationApiRepository.class.getSimpleName();

    /** POSTs the fields to the path (under ${BaseUrl}) and returns the token it answers with. */
    public LoginResponse postForToken(String path, Map<String, Object> fields) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}" + path);
        // The cast to Object makes Java pick the addField overload declared with an Object
        // parameter, whatever other overloads exist.
        cr.addField((Object) fields);
        try {
            LoginResponse response = cr.post(LoginResponse.class);
            // A body that maps to nothing is reported as NDUC/RESPONSE_NULL_ERROR rather than
            // handed on as null.
            if (response == null) {
                throw new NdUcSdkException("NDUC/RESPONSE_NULL_ERROR");
            }
            // Stamps the response with this device's clock at receipt, in epoch milliseconds,
            // before returning it.
            response.setClientLoginTime(System.currentTimeMillis());
            return response;
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    /** POSTs the fields to the path (under ${BaseUrl}), for calls that answer nothing the SDK keeps. */
    public void post(String path, Map<String, Object> fields) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}" + path);
        cr.addField((Object) fields);
        try {
            // The server's answer is not read; only a failure matters here.
            cr.post();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    public void deleteToken(String accessToken) throws NdUcSdkException {
        // Logout deletes the token's own resource. Nothing is read back, and a server error
        // becomes NdUcSdkException.
        ClientResource cr = new ClientResource("${BaseUrl}/tokens/${access_token}");
        cr.bindArgument("access_token", accessToken);
        try {
            cr.delete();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    public LoginResponse refreshToken(String refreshToken) throws NdUcSdkException {
        // Posts an empty field map to the refresh action of the given refresh token. The answer
        // goes through postForToken, so it is null-checked and stamped with the receipt time just
        // like a login.
        return postForToken("/tokens/" + refreshToken + "/actions/refresh", new HashMap<String, Object>());
    }
}
