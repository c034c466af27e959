package com.nd.paysdk;

/** Stand-in for the payment SDK: hears how a call ended (true: it succeeded). */
public interface CallBack {
    void callback(boolean success);
}
