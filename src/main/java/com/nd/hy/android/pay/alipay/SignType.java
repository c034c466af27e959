package com.nd.hy.android.pay.alipay;

/** How Alipay orders are signed. */
public enum SignType {
    RSA
}
