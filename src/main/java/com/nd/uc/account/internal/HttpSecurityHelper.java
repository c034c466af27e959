package com.nd.uc.account.internal;

import android.util.Base64;

import com.nd.uc.account.internal.bean.entity.MacContent;
import com.nd.uc.account.internal.bean.response.auth.LoginResponse;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs requests with the logged-in user's MAC token: the signature is an HMAC (the token's
 * algorithm, by default SHA-256) with the mac key over nonce, method, request URI and host, one a line.
 */
public class HttpSecurityHelper {
    private SecureRandom mRandom;

    public void initHttpSecurity() {
        mRandom = new SecureRandom();
    }

    /** Null when there is no user with a token. A null nonce gets a new one ("millis:random"). */
    public MacContent getMacContent(String host, String nonce, String method, String requestUri, CurrentUser user) {
        if (user == null || user.getLoginResponse() == null || user.getLoginResponse().getMacKey() == null) {
            return null;
        }
        LoginResponse token = user.getLoginResponse();
        if (nonce == null) {
            nonce = System.currentTimeMillis() + ":" + Long.toHexString(mRandom.nextLong());
        }
        String text = nonce + "\n" + method.toUpperCase() + "\n" + (requestUri == null ? "/" : requestUri) + "\n"
                + host + "\n";
        try {
            String algorithm = "hmac-sha-1".equalsIgnoreCase(token.getMacAlgorithm()) ? "HmacSHA1" : "HmacSHA256";
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(token.getMacKey().getBytes(StandardCharsets.UTF_8), algorithm));
            String signature = Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            return new MacContent(token.getAccessToken(), nonce, signature);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
