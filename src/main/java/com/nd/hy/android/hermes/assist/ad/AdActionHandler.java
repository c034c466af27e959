/*
 * Callback that receives the AdInfo built for a clicked ad.
 */
package com.nd.hy.android.hermes.assist.ad;

public abstract interface AdActionHandler {
    public abstract void onHandle(AdInfo adInfo);
}
