/*
 * Maps each ad API answer to the data inside its BaseEntry, for one position or for many at once.
 * No scheduler is set here, so the mapping runs wherever the API observable emits.
 */
package com.nd.android.lesson.ad;

import com.nd.android.lesson.service.api.ad.AdvertisementApi;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.model.Advertisement;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/** Loads the ads of one ad position, or of several; an answer with an error code ends in onError. */
public class AdvertisementLoader {

    public static Observable<Advertisement> load(int position) {
        return AdvertisementApi.getAdvertisement(position).map(new Func1<BaseEntry<Advertisement>, Advertisement>() {
            @Override
            public Advertisement call(BaseEntry<Advertisement> entry) {
                return entry.getDataOrError();
            }
        });
    }

    /**
     * All positions go in one request, and the list arrives as a single emission.
     */
    public static Observable<List<Advertisement>> load(int[] positions) {
        return AdvertisementApi.getAdvertisements(positions).map(new Func1<BaseEntry<List<Advertisement>>, List<Advertisement>>() {
            @Override
            public List<Advertisement> call(BaseEntry<List<Advertisement>> entry) {
                return entry.getDataOrError();
            }
        });
    }
}
