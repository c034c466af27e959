/*
 * Asks the server whether the session is still logged in and emits the Boolean payload that
 * getDataOrError takes from the response, wrapped back into an Observable by flatMap.
 */
package com.hy.up91.android.edu.service.impl;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.hy.up91.android.edu.service.ServiceRegistry;

import rx.Observable;
import rx.functions.Func1;

public class StatusApi extends BaseApi implements ServiceRegistry.LoginStateProvider {
    @Override
    public Observable<Boolean> checkLogin() {
        return getApi().getLoginState()
                .flatMap(new Func1<BaseEntry<Boolean>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(BaseEntry<Boolean> response) {
                        return Observable.just(response.getDataOrError());
                    }
                });
    }
}
