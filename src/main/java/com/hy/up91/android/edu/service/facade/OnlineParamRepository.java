package com.hy.up91.android.edu.service.facade;

import com.hy.up91.android.edu.service.api.AppClient;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.model.OnlineParamItems;

import rx.Observable;

/** Fetches the app's online parameters (switches and values that the server sets). */
public class OnlineParamRepository {

    public static Observable<BaseEntry<OnlineParamItems>> fetchOnlineParams(String appKey, String paramName) {
        return AppClient.getRxApi().getOnlineParams(appKey, paramName);
    }
}
