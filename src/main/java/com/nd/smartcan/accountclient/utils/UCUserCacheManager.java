/*
 * Holds one process-wide in-memory cache of User objects keyed by uid, with at most 200 entries;
 * LruCache evicts the least recently used one on overflow. A miss returns null, and putUserInfo
 * replaces any earlier user with the same uid.
 */
package com.nd.smartcan.accountclient.utils;

import android.util.LruCache;

import com.nd.smartcan.accountclient.core.User;

/** Users read from the account server, kept in memory by uid. */
public final class UCUserCacheManager {
    private static final UCUserCacheManager INSTANCE = new UCUserCacheManager();
    private final LruCache<Long, User> mUsers = new LruCache<>(200);

    public static UCUserCacheManager getInstance() {
        return INSTANCE;
    }

    public User getUserInfoWithUid(long uid) {
        return mUsers.get(uid);
    }

    public void putUserInfo(User user) {
        mUsers.put(user.getUid(), user);
    }

    public void removeUserInfoWithUid(long uid) {
        mUsers.remove(uid);
    }

    public void clear() {
        mUsers.evictAll();
    }
}
