/*
 * Looks up a user id from a mobile number and password, and emits the payload that getDataOrError
 * takes from the response; map suffices because the function returns a plain value.
 */
package com.hy.up91.android.edu.service.impl;

import com.hy.up91.android.edu.service.ServiceRegistry;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import rx.Observable;
import rx.functions.Func1;

public class DefaultApi extends BaseApi implements ServiceRegistry.UserIdProvider {

    @Override
    public Observable<Long> getUserId(String mobile, String password) {
        return getApi().getUserId(mobile, password)
                .map(new Func1<BaseEntry<Long>, Long>() {
                    @Override
                    public Long call(BaseEntry<Long> response) {
                        return response.getDataOrError();
                    }
                });
    }
}
