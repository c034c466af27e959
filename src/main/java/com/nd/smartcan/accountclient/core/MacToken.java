/*
 * Carries the MAC credentials of one login. All six values are set once in the constructor into
 * final fields and are only read afterwards. It is Serializable, so the two Date fields are
 * written out together with the strings.
 */
package com.nd.smartcan.accountclient.core;

import java.io.Serializable;
import java.util.Date;

/** The token of a login: it signs the user's requests (MAC) until it expires. */
public class MacToken implements Serializable {
    /**
     * Fixed at 1, so stored tokens stay readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = 1L;
    private final String mAccessToken;
    private final String mMacKey;
    private final String mMacAlgorithm;
    private final String mRefreshToken;
    private final Date mExpiresAt;
    private final Date mCurrentTime;

    /**
     * No argument is checked; nulls are kept as given.
     */
    public MacToken(String accessToken, String macKey, String macAlgorithm, String refreshToken, Date expiresAt,
                    Date currentTime) {
        mAccessToken = accessToken;
        mMacKey = macKey;
        mMacAlgorithm = macAlgorithm;
        mRefreshToken = refreshToken;
        mExpiresAt = expiresAt;
        mCurrentTime = currentTime;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getMacKey() {
        return mMacKey;
    }

    public String getMacAlgorithm() {
        return mMacAlgorithm;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public Date getExpiresAt() {
        return mExpiresAt;
    }

    /** When the token was issued or last refreshed (server time). */
    public Date getCurrentTime() {
        return mCurrentTime;
    }
}
