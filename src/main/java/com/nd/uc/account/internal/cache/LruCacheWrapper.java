/*
 * Caches entities in memory keyed by their own getId(), in an Android LruCache holding at most
 * 2019 entries and dropping the least recently used past that. Lookups by a key list return only
 * the hits, in key order.
 */
package com.nd.uc.account.internal.cache;

import android.util.LruCache;

import com.nd.uc.account.internal.bean.entity.Entity;
import com.nd.uc.account.internal.util.CollectionsUtil;
import com.nd.uc.account.internal.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class LruCacheWrapper<K, V extends Entity<K>> {

    private static final String TAG = LruCacheWrapper.class.getSimpleName();
    private static final int MAX_SIZE = 2019;

    private LruCache<K, V> mCache = new LruCache<K, V>(MAX_SIZE);

    public void clear()
    {
        mCache.evictAll();
    }

    /**
     * <>Description:更新单条缓存</>
     */
    void update(V entity)
    {
        if (entity == null) {
            return;
        }
        // The key is read from the entity itself, so a later entity with the same id replaces the
        // earlier one.
        mCache.put(entity.getId(), entity);
    }

    /**
     * 批量更新
     * <>Description:批量更新</>
     */
    void updateList(List<V> entities)
    {
        Logger.d(TAG, "更新前缓存数量："+mCache.size());
        // entities must not be null, since size() is called before any check; MemoryCache rejects
        // null or empty input before calling this.
        int size = entities.size();
        if (size > MAX_SIZE) {
            Logger.d(TAG, "更新数量超过最大数量，截取列表最后2019数据");
            // For 2500 entities, subList(481, 2500) keeps the last 2019, so the earliest 481 are
            // never written.
            entities = entities.subList(size - MAX_SIZE, size);
        }
        for (V entity : entities) {
            if (entity != null) {
                update(entity);
            }
        }
        Logger.d(TAG, "更新后缓存数量："+mCache.size());
    }


    /**
     * <>Description:(从内存缓存中获取单个数据)</>
     */
    V get(K key)
    {
        return mCache.get(key);
    }


    /**
     * 批量获取数据
     * <>Description:(批量获取数据)</>
     */
    List<V> getList(List<K> keyList)
    {
        List<V> list = new ArrayList<V>();

        if (CollectionsUtil.isEmpty(keyList)) {
            return list;
        }

        for (K key:keyList) {
            V value = get(key);
            if (value != null) {
                list.add(value);
            }
        }
        return list;
    }


    /**
     * 批量删除缓存数据
     * <>Description:(批量删除缓存数据)</>
     */
    void remove(List<K> keyList)
    {
        if (CollectionsUtil.isEmpty(keyList)) {
            return;
        }

        for (K key:keyList) {
            remove(key);
        }
    }

    /**
     * 根据key删除缓存数据
     * <>Description:(根据key删除缓存数据)</>
     */
    void remove(K key)
    {
        mCache.remove(key);
    }
}
