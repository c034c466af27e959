package com.nd.smartcan.content.obj;

import com.nd.smartcan.content.base.authorize.IGetToken;
import com.nd.smartcan.content.base.authorize.TokenInfo;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Keeps the tokens that an {@link IGetToken} gave until they expire, so each request does not fetch one. */
public final class TokenCacheManager {

    private static final TokenCacheManager INSTANCE = new TokenCacheManager();
    private final Map<String, TokenInfo> mTokens = new HashMap<String, TokenInfo>();

    private TokenCacheManager() {
    }

    public static TokenCacheManager getInstance() {
        return INSTANCE;
    }

    /** The cached, unexpired token of the request, else a new one from {@code iGetToken}. */
    public synchronized TokenInfo getToken(IGetToken.TokenType type, String path, String dentryId, String params,
                                           IGetToken iGetToken) throws Exception {
        String key = type + "|" + path + "|" + dentryId + "|" + params;
        TokenInfo info = mTokens.get(key);
        if (info != null && expireTime(info) > System.currentTimeMillis()) {
            return info;
        }
        info = iGetToken.getToken(type, path, dentryId, params);
        if (info != null && expireTime(info) > System.currentTimeMillis()) {
            mTokens.put(key, info);
        } else {
            mTokens.remove(key);
        }
        return info;
    }

    /** The expiry time (ISO 8601 text or milliseconds); 0 when it cannot be read. */
    private static long expireTime(TokenInfo info) {
        if (info.expireAt == null) {
            return 0;
        }
        try {
            return Long.parseLong(info.expireAt);
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).parse(info.expireAt).getTime();
            } catch (Exception e2) {
                return 0;
            }
        }
    }
}
