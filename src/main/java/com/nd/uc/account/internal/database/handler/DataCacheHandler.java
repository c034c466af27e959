/*
 * Runs the institution cache's database work on the thread of the given Looper. Each message's
 * what picks one operation, and its obj is a DbPayload whose param map carries the input under the
 * keys cache, id or id_list. The operation runs inside payload.execute, which records the result
 * or exception and releases the caller waiting in DbPayload.await. The constructor connects its
 * own Database with DataCacheConfig before any message is handled, so it throws SQLException if
 * opening the cache database or its DAO fails.
 */
package com.nd.uc.account.internal.database.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nd.smartcan.commons.util.language.CollectionUtils;
import com.nd.uc.account.internal.R;
import com.nd.uc.account.internal.bean.db.InstitutionDataCache;
import com.nd.uc.account.internal.bean.entity.Entity;
import com.nd.uc.account.internal.database.Database;
import com.nd.uc.account.internal.database.config.DataCacheConfig;
import com.nd.uc.account.internal.database.dao.InstitutionDataCacheDao;
import com.nd.uc.account.internal.di.NdUcDagger;
import com.nd.uc.account.internal.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DataCacheHandler extends Handler {

    private static final String TAG = DataCacheHandler.class.getSimpleName();

    private InstitutionDataCacheDao mDao;

    DataCacheHandler(Looper looper) throws SQLException {
        super(looper);
        Database database = new Database();
        database.connect(NdUcDagger.instance.getCommonCmp().getContext(), new DataCacheConfig());
        mDao = new InstitutionDataCacheDao(database.createDao(InstitutionDataCache.class));
    }

    @Override
    public void handleMessage(Message msg) {
        int msgWhat = msg.what;
        if (msgWhat == R.id.db_cache_update_cache) {
            updateCache(msg); // 更新单条缓存
        } else if (msgWhat == R.id.db_cache_update_cache_list) {
            updateCacheList(msg); // 更新多条缓存
        } else if (msgWhat == R.id.db_cache_get_cache) {
            getCache(msg); // 获取单条缓存数据
        } else if (msgWhat == R.id.db_cache_get_cache_list) {
            getCacheList(msg); // 获取多条缓存数据
        } else if (msgWhat == R.id.db_cache_clear_invalid_cache) {
            clearInvalidCache(msg); // 清除过期缓存
        } else {
            // An unmatched what only logs: no payload latch is counted down, so a waiting caller
            // returns from await only at the 60-second timeout, with a TimeoutException.
            Logger.w(TAG, "msg.what 错误，无法正确匹配！");
        }
    }

    /**
     * 更新单条缓存
     */
    private void updateCache(Message msg) {
        Logger.d(TAG, "start    数据库缓存，更新单条缓存");
        final DbPayload payload = (DbPayload) msg.obj;
        payload.execute(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // A null cache entry writes nothing and finishes with a null result, the same
                // result a successful write gives.
                Entity entity = (Entity) payload.mParam.get("cache");
                if (entity == null) {
                    Logger.d(TAG, "end  entity为空");
                    return null;
                }
                Logger.d(TAG, "entity：" + entity.toString());
                // The row is keyed by the entity's id and stamped with the current time;
                // createOrUpdate replaces an older row with the same id, which restarts its
                // three-day freshness window.
                InstitutionDataCache cache = new InstitutionDataCache((long) entity.getId(), entity.getCacheType().getValue(), getUpdateTime(), entity);
                mDao.createOrUpdate(cache);
                Logger.d(TAG, "end    更新成功");
                return null;
            }
        });
    }

    /**
     * 更新多条缓存
     */
    private void updateCacheList(Message msg) {
        Logger.d(TAG, "start    数据库缓存，更新多条缓存");
        final DbPayload payload = (DbPayload) msg.obj;
        payload.execute(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                List<Entity<Long>> entityList = (List<Entity<Long>>) payload.mParam.get("cache");
                if (CollectionUtils.isEmpty(entityList)) {
                    Logger.d(TAG, "end    entityList为空");
                    return null;
                }
                Logger.d(TAG, "插入的数据数量：" + entityList.size());
                long start = System.currentTimeMillis();
                List<InstitutionDataCache> cacheList = new ArrayList<>();
                // One timestamp is taken for the whole batch, so all these rows age and expire
                // together.
                long time = getUpdateTime();
                for (Entity<Long> entity : entityList) {
                    cacheList.add(new InstitutionDataCache((long) entity.getId(), entity.getCacheType().getValue(), time, entity));
                }
                Logger.d(TAG, "开始插入数据列表");
                long insertStartTime = System.currentTimeMillis();
                // All rows are built first and handed to the DAO in one call; an exception from it
                // becomes the payload's exception and the caller gets a null result.
                mDao.createOrUpdate(cacheList);

                Logger.d(TAG, "插入耗时：" + (System.currentTimeMillis() - insertStartTime));
                Logger.d(TAG, "end    更新成功，总耗时：" + (System.currentTimeMillis() - start));
                return null;
            }
        });
    }

    /**
     * 获取单条数据
     */
    private void getCache(Message msg) {
        Logger.d(TAG, "start    数据库缓存，查询单条缓存数据");
        final DbPayload payload = (DbPayload) msg.obj;
        payload.execute(new Callable<Entity<Long>>() {
            @Override
            public Entity<Long> call() throws Exception {
                // The id must be stored as a Long: the cast unboxes it, so a missing id throws
                // NullPointerException and an Integer throws ClassCastException, either of which
                // execute records as the payload's exception.
                long id = (long) payload.mParam.get("id");
                InstitutionDataCache cache = mDao.queryCache(id);
                Logger.d(TAG, "查询成功");
                if (cache == null) {
                    Logger.d(TAG, "end  结果：null");
                    return null;
                }
                // Unlike getCacheList, a stale row is still returned here, flagged through
                // setIsExpire rather than dropped.
                Entity<Long> result = cache.getCache();
                boolean isExpire = isExpire(cache.getCreateTime());
                if (isExpire) {
                    Logger.d(TAG, "数据已过期");
                }
                result.setIsExpire(isExpire);
                Logger.d(TAG, "end  结果：" + result.toString());
                return result;
            }
        });
    }

    /**
     * 判断数据是否过期（超过三天）
     */
    private boolean isExpire(long createTime) {
       // Strictly greater than three days: a row exactly 259,200,000 ms old is not expired,
       // matching the inclusive cutoff in queryValidCacheList, while one a millisecond older is.
       return (System.currentTimeMillis() - createTime) > 259200000L;
    }

    /**
     * 获取多条数据
     */
    private void getCacheList(Message msg) {
        Logger.d(TAG, "start    数据库缓存，查询多条缓存数据");
        final DbPayload payload = (DbPayload) msg.obj;
        payload.execute(new Callable<List<Entity<Long>>>() {
            @Override
            public List<Entity<Long>> call() throws Exception {
                List<Long> idList = (List<Long>) payload.mParam.get("id_list");
                if (CollectionUtils.isEmpty(idList)) {
                    Logger.d(TAG, "end    要查询的idList为空！");
                    // An empty or null id list skips the query and yields an empty list, never
                    // null, as does a query that finds no rows.
                    return new ArrayList<>();
                }
                Logger.d(TAG, "idList: " + idList.toString());
                long start = System.currentTimeMillis();
                // Only rows created within three days come back; ids with no row or only an older
                // one are simply absent, so the result can be shorter than idList, and nothing
                // here orders it to match idList.
                List<InstitutionDataCache> resultList = mDao.queryValidCacheList(idList);
                Logger.d(TAG, "查询成功，耗时：" + (System.currentTimeMillis() - start));
                if (CollectionUtils.isEmpty(resultList)) {
                    Logger.d(TAG, "end  结果：null");
                    return new ArrayList<>();
                }

                List<Entity<Long>> entityList = new ArrayList<>();
                for (InstitutionDataCache dataCache : resultList) {
                    Entity<Long> entity = dataCache.getCache();
                    // Rows whose stored entity is null are skipped rather than added as null
                    // entries.
                    if (entity == null) {
                        Logger.d(TAG, "结果为空");
                        continue;
                    }
                    entityList.add(entity);
                }
                Logger.d(TAG, "end  结果数量：" + entityList.size() + "总耗时：" + (System.currentTimeMillis() - start));
                return entityList;
            }
        });
    }

    /**
     * 清除过期缓存
     */
    private void clearInvalidCache(Message msg) {
        Logger.d(TAG, "start    数据库缓存，清除过期缓存");
        final DbPayload payload = (DbPayload) msg.obj;
        payload.execute(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Deletes rows 30 days old or more; rows between three and 30 days old stay and
                // are still returned by getCache.
                mDao.clearInvalidCache();
                Logger.d(TAG, "end    清除成功！");
                return null;
            }
        });
    }

    /**
     * Wall-clock milliseconds, the same clock isExpire and the DAO cutoffs compare against, so
     * stored times and computed ages stay comparable.
     */
    private long getUpdateTime() {
        return System.currentTimeMillis();
    }
}
