package com.nd.android.lesson.ad;

import com.nd.android.lesson.service.api.ad.AdvertisementApi;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.model.Advertisement;

import rx.Observable;
import rx.functions.Func1;

/** Loads the ads of one ad position; an answer with an error code ends in onError. */
public class AdvertisementLoader {

    public static Observable<Advertisement> load(int position) {
        return AdvertisementApi.getAdvertisement(position).map(new Func1<BaseEntry<Advertisement>, Advertisement>() {
            @Override
            public Advertisement call(BaseEntry<Advertisement> entry) {
                return entry.getDataOrError();
            }
        });
    }
}
