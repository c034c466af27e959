package com.nd.android.skin.callback;

/** Told how loading a skin goes. */
public interface SkinCallback {
    void onStart();

    void onSuccess();

    void onFailed();
}
