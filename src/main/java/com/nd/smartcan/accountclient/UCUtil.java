package com.nd.smartcan.accountclient;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.nd.uc.account.internal.util.SecurityUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** Helpers of the account client: password digests and the client description sent with logins. */
public final class UCUtil {
    private UCUtil() {
    }

    /** The salted MD5 digest that the account server takes for passwords. */
    public static String encryptMD5WithSalt(String password) {
        return SecurityUtil.md5EncryptWithSalt(password);
    }

    /** The "uc-coll" header: which app and device the login comes from (JSON). */
    public static String getUcColl(Context context) {
        JSONObject coll = new JSONObject();
        try {
            coll.put("package", context.getPackageName());
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            coll.put("version", info.versionName);
        } catch (Exception e) {
            // the app's version stays out
        }
        try {
            coll.put("os", "android").put("os_version", Build.VERSION.RELEASE).put("model", Build.MODEL);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return coll.toString();
    }
}
