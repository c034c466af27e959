/*
 * Requests a server timestamp using credentials from the account SDK: the session id and key, and
 * the personal user's MAC access token, MAC key and user id. The request also carries an MD5
 * digest of all those fields plus a fixed salt. The stream emits the returned Long.
 */
package com.hy.up91.android.edu.service.impl;

import com.gensee.utils.StringUtil;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.hy.up91.android.edu.service.ServiceRegistry;
import com.nd.smartcan.commons.util.security.MD5;
import com.nd.uc.account.NdUc;
import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.bean.ISession;
import com.nd.uc.account.interfaces.ICurrentUser;

import rx.Observable;
import rx.functions.Func1;

public class LoginApi extends BaseApi implements ServiceRegistry.TimeProvider {

    @Override
    public Observable<Long> fetchTimestamp(String utcEpoch,final String nonce/**需要参与效验的字段*/) {
        String uacAccessToken = null;
        long currentUserId = 0L;
        String macKey = null;
        ISession iSession = null;
        // A failure here is only printed; the fields keep their defaults and the check below then
        // rejects the call.
        try {
            iSession = NdUc.getISessionManager()
                    .getSession();
            final ICurrentUser iCurrentUser = NdUc
                    .getIAuthenticationManager().getPersonUser();
            if (iCurrentUser != null) {
                uacAccessToken = iCurrentUser.getMacToken().getAccessToken();
                currentUserId = iCurrentUser.getCurrentUserId();
                macKey = iCurrentUser.getMacToken().getMacKey();
            }
        } catch (NdUcSdkException e) {
            e.printStackTrace();
        }

        // When there is no session, no user id or no access token, the exception is thrown from
        // this method itself at call time, not emitted through the Observable.
        if (iSession != null && currentUserId != 0L
                && !StringUtil.isEmpty(uacAccessToken)) {

            String sdkAccessToken = iSession.getSessionId();
            String digest = iSession.getSessionKey();
            String userId = String.valueOf(currentUserId);

            // Signature over all request fields plus the app salt
            String concatStr = new StringBuilder(utcEpoch).append(nonce)
                    .append(uacAccessToken).append(sdkAccessToken)
                    .append(digest).append(userId).append(macKey)
                    .append("YOUR_SIGN_SALT").toString();

            String params = MD5.getMD5(concatStr);

            return getApi().getTimestamp(utcEpoch, nonce,
                    uacAccessToken,
                    sdkAccessToken,
                    digest,
                    userId,
                    macKey,
                    params)
                    .flatMap(new Func1<BaseEntry<Long>, Observable<Long>>() {
                        @Override
                        public Observable<Long> call(BaseEntry<Long> response) {
                            return Observable.just(response.getDataOrError());
                        }
                    });
        } else {
            throw new RuntimeException();
        }

    }
}
