package com.nd.hy.android.hermes.assist.listener;

import com.nd.hy.android.hermes.assist.model.Advertisement;

/** Hears once whether an ad list is ready to show (its images loaded) or has nothing to show. */
public interface AdLoadListener {

    void onAdLoaded(Advertisement advertisement);

    void onAdLoadFailed();
}
