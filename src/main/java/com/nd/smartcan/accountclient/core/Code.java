/*
 * Interns the account server's error codes. of() looks each string up in a shared map and creates
 * a Code only the first time, so every caller asking for the same string gets the same object and
 * == works. The constants below are built through of() during class initialization, in declaration
 * order, so CODES must stay declared above them or of() would find a null map. Codes the server
 * sends that have no constant here are added to the map at run time.
 */
package com.nd.smartcan.accountclient.core;

import java.util.HashMap;
import java.util.Map;

/** An error code of the account server ("UC/..."); one instance per code, so codes compare by ==. */
public final class Code {
    private static final Map<String, Code> CODES = new HashMap<>();

    /** No code: the server did not answer. */
    public static final Code NONE_CODE = of("");
    public static final Code INVALID_ARGUMENT = of("UC/INVALID_ARGUMENT");
    public static final Code REQUIRE_ARGUMENT = of("UC/REQUIRE_ARGUMENT");
    public static final Code ACCOUNT_NOT_EXIST = of("UC/ACCOUNT_NOT_EXIST");
    public static final Code USER_NOT_EXIST = of("UC/USER_NOT_EXIST");
    public static final Code ORG_NOT_EXIST = of("UC/ORG_NOT_EXIST");
    public static final Code PASSWORD_INVALID = of("UC/PASSWORD_INVALID");
    public static final Code PASSWORD_NOT_CORRECT = of("UC/PASSWORD_NOT_CORRECT");
    public static final Code PASSWORD_SAME = of("UC/PASSWORD_SAME");
    public static final Code PHONE_HAS_REGISTER = of("UC/PHONE_HAS_REGISTER");
    public static final Code PHONE_NUMBER_FORMAT_INVALID = of("UC/PHONE_NUMBER_FORMAT_INVALID");
    public static final Code SMS_EXPIRED = of("UC/SMS_EXPIRED");
    public static final Code SMS_INVALID = of("UC/SMS_INVALID");
    public static final Code SMS_SEND_FAILURE = of("UC/SMS_SEND_FAILURE");
    public static final Code SMS_TYPE_INVALID = of("UC/SMS_TYPE_INVALID");

    private final String mCode;

    private Code(String code) {
        mCode = code;
    }

    /**
     * Synchronized because the map is a plain HashMap shared by all callers. A null code is stored
     * under the empty key, so of(null) returns NONE_CODE. Entries are never removed, so each
     * distinct string seen stays in the map.
     */
    public static synchronized Code of(String code) {
        String key = code == null ? "" : code;
        Code found = CODES.get(key);
        if (found == null) {
            found = new Code(key);
            CODES.put(key, found);
        }
        return found;
    }

    public String getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return mCode;
    }
}
