package com.nd.smartcan.accountclient;

/** Told when the server rejects the current user's token (the user was logged out elsewhere). */
public interface OnInvalidTokenListener {
    void onInvalidToken();
}
