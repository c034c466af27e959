/*
 * Gives a per-instance, in-memory cache of Long-keyed entities with the same method names as
 * DatabaseCache. Storage is delegated to an LruCacheWrapper, and each call logs its start, input
 * and outcome. Null or empty input is logged and ignored, and reads report misses as null or an
 * empty list.
 */
package com.nd.uc.account.internal.cache;

import com.nd.smartcan.commons.util.language.CollectionUtils;
import com.nd.uc.account.internal.bean.entity.Entity;
import com.nd.uc.account.internal.util.Logger;

import java.util.List;

public class MemoryCache {

    private static final String TAG = MemoryCache.class.getSimpleName();

    private LruCacheWrapper<Long, Entity<Long>> mCache = new LruCacheWrapper<Long, Entity<Long>>();

    /**
     * 更新单条缓存
     * <>Description:更新单条缓存</>
     */
    public <T extends Entity<Long>> void updateCache(T cache)
    {
        Logger.d(TAG, "start    内存缓存，更新单条缓存");
        if (cache == null) {
            Logger.d(TAG, "end    entity为空！");
            return;
        }

        Logger.d(TAG, "entity："+cache.toString());
        mCache.update(cache);
        Logger.d(TAG, "end    更新成功");
    }


    /**
     * 更新多条缓存
     * <>Description:更新多条缓存</>
     */
    public void updateCacheList(List<Entity<Long>> entityList)
    {
        Logger.d(TAG, "start    内存缓存，更新多条缓存");
        if (CollectionUtils.isEmpty(entityList)) {
            Logger.d(TAG, "end    entityLis");
            return;
        }

        Logger.d(TAG, "要更新的缓存数量："+entityList.size());
        mCache.updateList(entityList);
        Logger.d(TAG, "end    更新成功");
    }


    /**
     * 获取缓存
     * <>Description:获取缓存</>
     */
    @SuppressWarnings("unchecked")
    public <T extends Entity<Long>> T getCache(long id)
    {
        Logger.d(TAG, "start    内存缓存，查询单条缓存");
        Logger.d(TAG, "要查询的id："+id);
        // The long id is boxed to Long to match the wrapper's key, which is each entity's getId().
        Entity<Long> entity = mCache.get(id);
        if (entity == null) {
            Logger.d(TAG, "end    查询结果为空");
            return null;
        }

        Logger.d(TAG, "entity："+entity.toString());
        Logger.d(TAG, "end    查询成功");
        // The cast is unchecked, so asking for a T that differs from the stored type fails with
        // ClassCastException where the caller assigns the result.
        return (T)entity;
    }

    /**
     * 获取缓存列表
     * <>Description:获取多条缓存</>
     */
    public List<Entity<Long>> getCacheList(List<Long> idList)
    {
        Logger.d(TAG, "start    内存缓存，查询多条缓存");
        // getList never returns null, so isEmpty needs no null check; missing ids are simply
        // absent from the list.
        List<Entity<Long>> entityList =  mCache.getList(idList);
        if (entityList.isEmpty()) {
            Logger.d(TAG, "查询结果为空");
        } else {
            Logger.d(TAG, "查询成功");
            Logger.d(TAG, "entity数量："+entityList.size());
        }

        Logger.d(TAG, "end    查询结束");
        return entityList;
    }
}
