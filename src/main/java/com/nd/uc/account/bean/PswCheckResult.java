package com.nd.uc.account.bean;

/** The result of checking a password against the password rules (IOtherManager.checkPsw). */
public enum PswCheckResult {
    PASS(0), LENGTH_INVALID(1), REPEAT(2), SUCCESSIVE(3), TOO_FEW_CHAR_TYPES(4);

    private final int mCode;

    PswCheckResult(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
