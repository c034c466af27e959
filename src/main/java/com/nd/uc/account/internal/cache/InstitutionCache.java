/*
 * Holds values of any type in memory under string keys, in an Android LruCache capped at 2019
 * entries, so the least recently used entries are dropped once it is full. Single and batch
 * updates skip blank keys and null values, and batch reads return only the hits.
 */
package com.nd.uc.account.internal.cache;

import android.text.TextUtils;
import android.util.LruCache;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.uc.account.internal.util.CollectionsUtil;

import java.util.ArrayList;
import java.util.List;

public class InstitutionCache<T> {

    private static final String TAG = InstitutionCache.class.getSimpleName();
    private static final int MAX_SIZE = 2019;

    private LruCache<String, T> mCache = new LruCache<String, T>(MAX_SIZE);

    public void clear()
    {
        mCache.evictAll();
    }

    /**
     * <>Description:更新单条缓存</>
     */
    void update(String key, T value)
    {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        mCache.put(key, value);
    }

    /**
     * 批量更新
     * <>Description:批量更新</>
     */
    void update(List<String> keys, List<T> values)
    {
        if (CollectionsUtil.isEmpty(keys) || CollectionsUtil.isEmpty(values)) {
            Logger.w(TAG, "缓存失败，用户数据为空");
            return;
        }

        // Keys and values are paired by index, so a size mismatch drops the whole batch rather
        // than storing part of it.
        if (keys.size() != values.size()) {
            Logger.w(TAG, "缓存失败，keys的数量和成员数量不匹配");
            return;
        }

        for (int i = 0; i < keys.size(); ++i) {
            update(keys.get(i), values.get(i));
        }
    }

    /**
     * 获取单个数据
     * <>Description:(从内存缓存中获取单个数据)</>
     */
    T get(String key)
    {
        return mCache.get(key);
    }


    /**
     * 批量获取数据
     * <>Description:(批量获取数据)</>
     */
    List<T> get(List<String> keys)
    {
        List<T> list = new ArrayList<T>();

        if (CollectionsUtil.isEmpty(keys)) {
            return list;
        }

        // Misses are left out, so the result can be shorter than keys and its positions need not
        // line up with them; for keys [a, b, c] with only b cached, the result is [value of b].
        for (String key:keys) {
            T value = get(key);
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
    void remove(List<String> keys)
    {
        if (CollectionsUtil.isEmpty(keys)) {
            return;
        }

        for (String key:keys) {
            remove(key);
        }
    }


    /**
     * 根据key删除缓存数据
     * <>Description:(根据key删除缓存数据)</>
     */
    void remove(String key)
    {
        mCache.remove(key);
    }
}
