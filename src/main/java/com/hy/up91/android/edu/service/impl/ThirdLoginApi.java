/*
 * Exchanges a third-party access token for a login entry: it calls thirdLogin with the token and a
 * true flag, then emits the payload that getDataOrError takes from the response as a single-item
 * Observable.
 */
package com.hy.up91.android.edu.service.impl;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.hy.up91.android.edu.model.ThirdLoginEntry;
import com.hy.up91.android.edu.service.ServiceRegistry;

import rx.Observable;
import rx.functions.Func1;

public class ThirdLoginApi extends BaseApi implements ServiceRegistry.ThirdLoginProvider {

    @Override
    public Observable<ThirdLoginEntry> fetchThirdLogin(final String accessToken) {
        return getApi().thirdLogin(accessToken, true)
                .flatMap(new Func1<BaseEntry<ThirdLoginEntry>, Observable<ThirdLoginEntry>>() {
                    @Override
                    public Observable<ThirdLoginEntry> call(BaseEntry<ThirdLoginEntry> response) {
                        return Observable.just(response.getDataOrError());
                    }
                });
    }
}
