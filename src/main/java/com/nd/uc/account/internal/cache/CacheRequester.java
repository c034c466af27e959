/*
 * Loads entities by Long id from a memory cache, then a database cache, then a network callback,
 * and makes concurrent misses on the same id share one network call. The first thread to miss
 * registers a lock object for the id. Later threads wait on that object for up to a minute. When
 * woken, they read memory, call the network themselves, or rethrow the first thread's error,
 * depending on the flag it left. List requests use no locking and fill gaps one layer at a time.
 */
package com.nd.uc.account.internal.cache;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.language.CollectionUtils;
import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.internal.bean.entity.Entity;
import com.nd.uc.account.internal.util.Logger;
import com.nd.uc.account.internal.util.ParamUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * @name：CacheRequester
 * @description：解决缓存未命中情况下，并发请求后端接口矫正缓存的问题
 */

public class CacheRequester {

    /**
     * The longest a waiting thread blocks, 60 000 ms, before it gives up and sends its own
     * request.
     */
    private static final int WAITING_EXPIRE_TIME = 60 * 1000;

    private static final String TAG = CacheRequester.class.getSimpleName();

    private MemoryCache mMemoryCache;
    private DatabaseCache mDatabaseCache;

    /**
     * A plain HashMap that is touched only inside synchronized (this) blocks; it holds one entry
     * per id with a network request in flight.
     */
    private Map<Long, LockObject> mLockMap;
    /**
     * Synchronized because requestFromNetCatchException writes to it outside the instance monitor,
     * and woken waiters read from it.
     */
    private Map<Long, NdUcSdkException> mExceptionMap; // 存储等待锁的异常

    public CacheRequester(MemoryCache memoryCache, DatabaseCache databaseCache) {
        mLockMap = new HashMap<>();
        mExceptionMap = Collections.synchronizedMap(new HashMap<Long, NdUcSdkException>());
        mMemoryCache = memoryCache;
        mDatabaseCache = databaseCache;
    }

    /**
     * force_net goes straight to the network and allows falling back to cached copies. from_cache
     * answers from memory only. Otherwise, a memory miss falls through to the database and then
     * the network.
     */
    public <T extends Entity<Long>> T request(final long id, final Map<String, Object> otherParams, final OnRequestFromNet<T> onRequestFromNet) throws NdUcSdkException {
        boolean forceNet = ParamUtil.getBoolean(otherParams, "force_net", false);
        if (forceNet) {
            return requestFromNetCatchException(id, otherParams, onRequestFromNet, true);
        } else {
            boolean fromCache = ParamUtil.getBoolean(otherParams, "from_cache", false);
            Entity<Long> cache = mMemoryCache.getCache(id);
            if (fromCache) {
                // A memory miss under from_cache still returns null at once. With refresh_cache
                // set, the full lookup runs on the network executor so a later call can find the
                // entity, and any failure there is only logged.
                if (cache == null && ParamUtil.getBoolean(otherParams, "refresh_cache", false)) {
                    ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getFromDbOrNet(id, otherParams, onRequestFromNet);
                            } catch (NdUcSdkException e) {
                                Logger.w(TAG, "刷新缓存失败！");
                                e.printStackTrace();
                            }
                        }
                    });
                }

                return (T) cache;
            } else {
                if (cache == null) {
                    return getFromDbOrNet(id, otherParams, onRequestFromNet);
                } else {
                    return (T) cache;
                }
            }
        }
    }

    /**
     * A fresh database entry is copied into memory and returned, and a missing one is fetched from
     * the network. An expired one is refreshed from the network, but it is still returned if that
     * refresh fails with UC/NETWORK_ERROR; any other error propagates.
     */
    private <T extends Entity<Long>> T getFromDbOrNet(final long id, final Map<String, Object> otherParams, final OnRequestFromNet<T> onRequestFromNet) throws NdUcSdkException {
        Entity<Long> cache = mDatabaseCache.getCache(id);
        if (cache == null) {
            return requestFromNetCatchException(id, otherParams, onRequestFromNet, false);
        } else {
            if (cache.isExpire()) {
                try {
                    return requestFromNetCatchException(id, otherParams, onRequestFromNet, false);
                } catch (NdUcSdkException e) {
                    if (TextUtils.equals(e.getErrorCode(), "UC/NETWORK_ERROR")) {
                        return (T) cache;
                    } else {
                        throw e;
                    }
                }
            } else {
                mMemoryCache.updateCache(cache);
                return (T) cache;
            }
        }
    }

    /**
     * On failure, stores the exception for this id and wakes waiters with FLAG_EXCEPTION before
     * rethrowing. Waiters then fail with the same error instead of waiting out the timeout.
     */
    private <T extends Entity<Long>> T requestFromNetCatchException(long id, Map<String, Object> otherParams, OnRequestFromNet<T> onRequestFromNet, boolean fallback) throws NdUcSdkException {
        try {
            return requestFromNet(id, otherParams, onRequestFromNet, fallback);
        } catch (NdUcSdkException e) {
            mExceptionMap.put(id, e);
            notifyAllAndRemoveLockObject(id, LockObject.FLAG_EXCEPTION);
            throw e;
        }
    }

    private <T extends Entity<Long>> T requestFromNet(long id, Map<String, Object> otherParams, OnRequestFromNet<T> onRequestFromNet, boolean fallback) throws NdUcSdkException {

        LockObject localLockObject = null;
        // Checking and inserting under one monitor means only the first caller for an id creates
        // the lock object. Every later caller gets it in localLockObject and becomes a waiter.
        synchronized (this) {
            localLockObject = mLockMap.get(id);
            if (localLockObject == null) {
                Logger.d(TAG, "id = " + id + ", 新建锁对象");
                mLockMap.put(id, new LockObject(LockObject.FLAG_WAITING));
            }
        }

        // 已有请求在进行中，等待其结果
        if (localLockObject != null) {
            synchronized (localLockObject) {
                try {
                    Logger.d(TAG, "id = " + id + ", 开始等待");
                    // The owner may already have set the flag between this thread fetching the
                    // lock and entering its monitor. Waiting only while the flag is FLAG_WAITING
                    // avoids sleeping for a notify that has already happened.
                    if (localLockObject.flag == LockObject.FLAG_WAITING) {
                        localLockObject.wait(WAITING_EXPIRE_TIME);
                    }
                    Logger.d(TAG, "id = " + id + ", 被唤醒，flag = " + localLockObject.flag);
                    // If the wait times out, the flag is still FLAG_WAITING and none of these
                    // branches match, so the thread falls through and sends its own request.
                    if (localLockObject.flag == LockObject.FLAG_CACHE) {
                        return mMemoryCache.getCache(id);
                    } else if (localLockObject.flag == LockObject.FLAG_MOCK) {
                        // FLAG_MOCK means the owner got back a mock or null, so each waiter calls
                        // the network itself instead of sharing that result.
                        return onRequestFromNet.request(id, otherParams);
                    } else if (localLockObject.flag == LockObject.FLAG_EXCEPTION) {
                        NdUcSdkException e = mExceptionMap.get(id);
                        if (e != null) {
                            throw e;
                        } else {
                            Logger.w(TAG, "缓存的异常不能为空！，继续发起请求");
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger.w(TAG, "wait异常！！，继续发起请求");
                }
            }
        }

        // 发起请求
        T entity = onRequestFromNet.request(id, otherParams);
        // A real entity is written to both caches before the waiters are woken, so waiters woken
        // with FLAG_CACHE find it in memory.
        if (entity != null) {
            if (entity.isMockData()) {
                // With fallback on, which force_net calls use, a mock result is replaced by a
                // memory entry if one exists, or else by a database entry that is first copied
                // into memory. The mock is returned, and waiters told to fetch for themselves,
                // only when both caches miss.
                if (fallback) {
                    Entity<Long> memoryCache = mMemoryCache.getCache(id);
                    if (memoryCache == null) {
                        Entity<Long> databaseCache = mDatabaseCache.getCache(id);
                        if (databaseCache == null) {
                            Logger.w(TAG, "唤醒所有，降级，返回mock数据");
                            notifyAllAndRemoveLockObject(id, LockObject.FLAG_MOCK);
                        } else {
                            mMemoryCache.updateCache(databaseCache);
                            Logger.w(TAG, "唤醒所有，降级，数据库缓存不为空，从内存缓存读取");
                            notifyAllAndRemoveLockObject(id, LockObject.FLAG_CACHE);
                            return (T) databaseCache;
                        }
                    } else {
                        Logger.w(TAG, "唤醒所有，降级，内存缓存不为空，从内存缓存读取");
                        notifyAllAndRemoveLockObject(id, LockObject.FLAG_CACHE);
                        return (T) memoryCache;
                    }
                } else {
                    Logger.w(TAG, "唤醒所有，降级，返回mock数据");
                    notifyAllAndRemoveLockObject(id, LockObject.FLAG_MOCK);
                }
            } else {
                mMemoryCache.updateCache(entity);
                mDatabaseCache.updateCache(entity, false);
                notifyAllAndRemoveLockObject(id, LockObject.FLAG_CACHE);
                Logger.w(TAG, "唤醒所有，不降级，从内存缓存读取");
            }
        } else {
            // A null result also wakes waiters with FLAG_MOCK, and this caller gets null.
            notifyAllAndRemoveLockObject(id, LockObject.FLAG_MOCK);
        }

        return entity;
    }

    /**
     * Removes the lock under the instance monitor first, so new callers for this id start a fresh
     * request. Then it sets the flag and wakes all waiters under the lock's own monitor. It does
     * nothing if no lock is registered for the id.
     */
    private void notifyAllAndRemoveLockObject(long id, int flag) {
        LockObject localLockObject;
        synchronized (this) {
            localLockObject = mLockMap.remove(id);
        }
        if (localLockObject == null) return;
        synchronized (localLockObject) {
            localLockObject.flag = flag;
            localLockObject.notifyAll();
        }
    }

    /**
     * Uses the same flags as request, but without per-id locking. force_net stores a non-empty
     * network result in both caches and returns it as received, and from_cache returns only the
     * entries found in memory. Otherwise, gaps are filled from the database and then the network.
     * For example, ids [1,2,3] with 1 in memory and 2 in the database send only [3] to the
     * network. The result then lists 1, 2, 3 in layer order, not in the order of the ids.
     */
    public List<? extends Entity<Long>> requestList(List<Long> ids, Map<String, Object> otherParams, OnRequestListFromNet onRequestListFromNet) throws NdUcSdkException {
        boolean forceNet = ParamUtil.getBoolean(otherParams, "force_net", false);
        if (forceNet) {
            List<? extends Entity<Long>> netList = onRequestListFromNet.requestList(ids, otherParams);
            if (!CollectionUtils.isEmpty(netList)) {
                List<Entity<Long>> entityList = convertList(netList);
                mMemoryCache.updateCacheList(entityList);
                mDatabaseCache.updateCacheList(entityList, false);
            }
            return netList;
        } else {
            List<Entity<Long>> result;
            boolean fromCache = ParamUtil.getBoolean(otherParams, "from_cache", false);
            List<Entity<Long>> memoryList = mMemoryCache.getCacheList(ids);
            if (fromCache) {
                return memoryList;
            } else {
                int oldSize = memoryList.size();
                // Completeness is judged by count alone, so a full memory hit skips both the
                // database and the network.
                if (oldSize == ids.size()) {
                    return memoryList;
                } else{
                    List<Long> newList;
                    if (oldSize == 0) {
                        newList = new ArrayList<>(ids);
                    } else {
                        newList = getDissatisfyIdList(memoryList, ids);
                    }
                    result = memoryList;

                    List<Entity<Long>> databaseList = mDatabaseCache.getCacheList(newList);
                    int newSize = databaseList.size();
                    if (newSize == newList.size()) {
                        mMemoryCache.updateCacheList(databaseList);
                        result.addAll(databaseList);
                        return result;
                    } else {
                        List<Long> stillNeedNewList;
                        if (newSize == 0) {
                            stillNeedNewList = new ArrayList<>(newList);
                        } else {
                            stillNeedNewList = getDissatisfyIdList(databaseList, newList);
                        }

                        List<? extends Entity<Long>> netList = onRequestListFromNet.requestList(stillNeedNewList, otherParams);
                        List<Entity<Long>> netEntityList = convertList(netList);
                        // Only network results are written to the database here. The combined
                        // database and network list is then written to memory in one call.
                        mDatabaseCache.updateCacheList(netEntityList, false);

                        databaseList.addAll(netEntityList);
                        mMemoryCache.updateCacheList(convertList(databaseList));
                        result.addAll(databaseList);
                        return result;
                    }
                }
            }
        }
    }

    /**
     * Because getId returns a Long, List.remove(Object) is chosen rather than remove(int). Each
     * cached entity therefore removes the first equal id, so ids [5,6,7] with 6 cached leave
     * [5,7].
     */
    private List<Long> getDissatisfyIdList(List<? extends Entity<Long>> oldList, List<Long> ids) {
        List<Long> newList = new ArrayList<>(ids);
        for (Entity<Long> entity : oldList) {
            newList.remove(entity.getId());
        }
        return newList;
    }

    /**
     * Copies the wildcard-typed list into a new List<Entity<Long>> that the cache update methods
     * accept; an empty input gives a fresh empty list.
     */
    private List<Entity<Long>> convertList(List<? extends Entity<Long>> oldList) {
        if (CollectionUtils.isEmpty(oldList)) return new ArrayList<>();
        return new ArrayList<>(oldList);
    }

    /**
     * One exists per id with a request in flight. FLAG_WAITING holds until the owner finishes.
     * After that, FLAG_CACHE sends waiters to memory, FLAG_MOCK has them request again themselves,
     * and FLAG_EXCEPTION has them rethrow the stored error.
     */
    private static class LockObject {
        static final int FLAG_WAITING = 0x01;
        static final int FLAG_CACHE = 0x02;
        static final int FLAG_MOCK = 0x03;
        static final int FLAG_EXCEPTION = 0x04;
        int flag;

        LockObject(int flag) {
            this.flag = flag;
        }
    }

    /**
     * Performs the backend call for one id. It may return a mock entity or null, and
     * requestFromNet writes neither to the caches.
     */
    public interface OnRequestFromNet<T extends Entity<Long>> {
        T request(long id, Map<String, Object> otherParams) throws NdUcSdkException;
    }

    public interface OnRequestListFromNet {
        List<? extends Entity<Long>> requestList(List<Long> ids, Map<String, Object> otherParams) throws NdUcSdkException;
    }
}
