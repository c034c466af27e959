/*
 * Reads and writes three login values in the private "auc_auth" preferences. Each setter saves in
 * the background with apply. Any instance built over the same context reads the same stored
 * values.
 */
package com.nd.hy.android.auth.auth;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the AUC login state: the session, the token of the last login and the verification image URL. */
public class AuthProvider {
    private static final String KEY_SESSION = "session";
    private static final String KEY_AUC_TOKEN = "auc_token";
    private static final String KEY_IDENTIFY_CODE_URL = "identify_code_url";

    private final SharedPreferences mPrefs;

    public AuthProvider(Context context) {
        mPrefs = context.getSharedPreferences("auc_auth", Context.MODE_PRIVATE);
    }

    public String getSession() {
        return mPrefs.getString(KEY_SESSION, null);
    }

    public void setSession(String session) {
        // Storing null removes the key, so getSession returns null again.
        mPrefs.edit().putString(KEY_SESSION, session).apply();
    }

    public String getAucToken() {
        // Defaults to an empty string, while the session and the image URL read as null when
        // unset.
        return mPrefs.getString(KEY_AUC_TOKEN, "");
    }

    public void setAucToken(String token) {
        mPrefs.edit().putString(KEY_AUC_TOKEN, token).apply();
    }

    public String getIdentifyCodeUrl() {
        return mPrefs.getString(KEY_IDENTIFY_CODE_URL, null);
    }

    public void setIdentifyCodeUrl(String url) {
        mPrefs.edit().putString(KEY_IDENTIFY_CODE_URL, url).apply();
    }
}
