package com.nd.sdp.android.account.component;

/** Which login service LoginHelper uses: UC only, AUC only, or UC with AUC as fallback. */
public enum LoginType {
    UC, AUC, COMPATE
}
