package com.nd.hy.android.http.log.util;

import java.security.SecureRandom;

/**
 * Makes the nonce of a MAC-signed request: the time of the request and a random part
 * ("1500000000000:a1b2c3d4"), new for every request to the host.
 */
public class MacSigner {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String sign(String host, String url) {
        StringBuilder sb = new StringBuilder().append(System.currentTimeMillis()).append(':');
        for (int i = 0; i < 8; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
