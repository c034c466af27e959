package com.nd.hy.android.hermes.assist.listener;

/** Hears that the user acted on an ad. */
public interface AdActionListener {

    void onAdClicked();
}
