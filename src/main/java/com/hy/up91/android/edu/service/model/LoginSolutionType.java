package com.hy.up91.android.edu.service.model;

/**
 * How the user signed in. Its ordinal is what is stored and reported, so the order stays as it is.
 */
public enum LoginSolutionType {
    NORMAL_ACCOUNT,
    MOBILE,
    E_MAIL,
    TOURIST
}
