/*
 * Caches two sessions fetched from SessionApiRepository, a normal one and a fast one, each on
 * first need, and reuses them afterwards. getSession, refreshSession and getFastSession
 * synchronize on this object, so concurrent first calls fetch one session rather than several.
 * refreshSession replaces only the normal session, never the fast one. The send, image-code and
 * validate methods pass the matching session's id to the repository, and the interceptor methods
 * bind that id onto a ClientResource, logging a failed fetch instead of throwing it.
 */
package com.nd.uc.account.internal;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.interfaces.ISessionManager;
import com.nd.uc.account.internal.bean.response.auth.Session;
import com.nd.uc.account.internal.di.NdUcDagger;
import com.nd.uc.account.internal.net.SessionApiRepository;
import com.nd.uc.account.internal.util.Logger;

import java.util.Map;

/**
 * Keeps the session that the account server gives this device (its id goes with the requests that
 * need one, its key encrypts passwords) and sends the verification codes.
 */
public class SessionManager implements ISessionManager {
    private static final String TAG = SessionManager.class.getSimpleName();

    /**
     * Stays null until a getSession or refreshSession fetch succeeds. A fetch that throws leaves
     * the previous value (or null) in place, so the next getSession tries again.
     */
    private Session mSession;
    /**
     * Only getFastSession writes this field. Nothing in this class refreshes or clears it.
     */
    private Session mFastSession;

    private SessionApiRepository api() {
        // Looked up on every call, so the manager holds no reference of its own and always uses
        // the repository that NdUcDagger's provider returns.
        return NdUcDagger.instance.getApiRepositoryCmp().getSessionApiRepository();
    }

    @Override
    public synchronized Session getSession() throws NdUcSdkException {
        if (mSession == null) {
            mSession = api().getSession();
        }
        return mSession;
    }

    @Override
    public synchronized Session refreshSession() throws NdUcSdkException {
        // Fetches without checking the cache and overwrites it, so later getSession calls and the
        // non-fast methods use the new id.
        mSession = api().getSession();
        return mSession;
    }

    private synchronized Session getFastSession() throws NdUcSdkException {
        if (mFastSession == null) {
            mFastSession = api().getFastSession();
        }
        return mFastSession;
    }

    /**
     * Passes isFast as false, so this form always binds the normal session.
     */
    public void addSessionInterceptorToClientResource(ClientResource cr, boolean isBindSessionToClientResource) {
        addSessionInterceptorToClientResource(cr, isBindSessionToClientResource, false);
    }

    /** Binds ${session_id} of the request to the current (or fast) session. */
    public void addSessionInterceptorToClientResource(ClientResource cr, boolean isBindSessionToClientResource,
                                                      boolean isFast) {
        // With binding off, no session is fetched or created at all.
        if (!isBindSessionToClientResource) {
            return;
        }
        try {
            // Getting the session may call the server the first time. If that throws
            // NdUcSdkException, only a warning is logged and session_id is left unbound on cr.
            cr.bindArgument("session_id", (isFast ? getFastSession() : getSession()).getSessionId());
        } catch (NdUcSdkException e) {
            Logger.w(TAG, e.getMessage());
        }
    }

    @Override
    public void sendEmailCode(int opType, String receiver, String identifyCode) throws NdUcSdkException {
        // The send calls fetch the normal session first if none is cached. The check calls pass no
        // session id from this class, so they never trigger a session fetch.
        api().sendEmailCode(opType, receiver, identifyCode, getSession().getSessionId());
    }

    @Override
    public void checkEmailCode(String email, String code, int opType, Map<String, Object> others) throws NdUcSdkException {
        api().checkEmailCode(email, code, opType, others);
    }

    @Override
    public void sendSmsCode(int opType, String mobile, String identifyCode, Map<String, Object> others) throws NdUcSdkException {
        api().sendSmsCode(opType, mobile, identifyCode, getSession().getSessionId(), others);
    }

    @Override
    public void checkSmsCode(String mobile, String code, int opType, Map<String, Object> others) throws NdUcSdkException {
        api().checkSmsCode(mobile, code, opType, others);
    }

    @Override
    public String getIdentifyCodeUri() throws NdUcSdkException {
        // The image-code URI is built for the cached normal session, so a code typed for it is
        // validated by validIdentifyCode, which passes the same id.
        return api().getIdentifyCodeUri(getSession().getSessionId());
    }

    @Override
    public void sendSmsCodeFast(int opType, String mobile, String identifyCode, Map<String, Object> others) throws NdUcSdkException {
        // The fast variants pass the fast session's id instead of the normal one's and fetch the
        // fast session first if none is cached. refreshSession does not affect them.
        api().sendSmsCodeFast(opType, mobile, identifyCode, getFastSession().getSessionId(), others);
    }

    @Override
    public void validIdentifyCodeFast(String identifyCode) throws NdUcSdkException {
        api().validIdentifyCodeFast(identifyCode, getFastSession().getSessionId());
    }

    @Override
    public void validIdentifyCode(String identifyCode) throws NdUcSdkException {
        api().validIdentifyCode(identifyCode, getSession().getSessionId());
    }

    @Override
    public String getIdentifyCodeUriFast() throws NdUcSdkException {
        return api().getIdentifyCodeUriFast(getFastSession().getSessionId());
    }
}
