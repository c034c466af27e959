package com.nd.paysdk;

/** Hears how a call of the payment SDK ended (true: it succeeded). */
public interface CallBack {
    void callback(boolean success);
}
