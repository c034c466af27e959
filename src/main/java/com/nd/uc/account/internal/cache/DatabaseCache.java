/*
 * Gives callers a front to a database-backed cache of Long-keyed entities. Each public call packs
 * its arguments into a DbPayload named after the request and posts it as a Message whose what code
 * picks the operation. When a result or completion is needed, the call then waits on that same
 * payload. Reads always wait and turn a recorded exception into a miss, writes wait only when
 * asked, and the invalid-cache clear never waits.
 */
package com.nd.uc.account.internal.cache;

import android.os.Message;

import com.nd.uc.account.internal.R;
import com.nd.uc.account.internal.bean.entity.Entity;
import com.nd.uc.account.internal.database.handler.DataCacheHandler;
import com.nd.uc.account.internal.database.handler.DbHandlerFactory;
import com.nd.uc.account.internal.database.handler.DbPayload;
import com.nd.uc.account.internal.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库缓存
 */
public class DatabaseCache {
    private static final String TAG = DatabaseCache.class.getSimpleName();
    private DataCacheHandler mHandler;

    public DatabaseCache()
    {
        // The handler is opened on "UcCache.db". Every method logs a warning and returns (a read
        // returns a miss) when mHandler is null.
        mHandler = (DataCacheHandler) DbHandlerFactory.createDbHandler("UcCache.db");
    }

    /**
     * 更新单条缓存
     * @param wait 是否等待数据库操作完成
     */
    public void updateCache(Entity<Long> cache, boolean wait)
    {
        update("updateCache", cache, R.id.db_cache_update_cache, wait);
    }


    /**
     * 更新多条缓存
     * @param wait 是否等待数据库操作完成
     */
    public void updateCacheList(List<Entity<Long>> list, boolean wait)
    {
        update("updateCacheList", list, R.id.db_cache_update_cache_list, wait);
    }


    private void update(String request, Object payload, int what, boolean wait)
    {

        if (null == mHandler)
        {
            Logger.w(TAG, "DbHandler is null!!!");
            return;
        }

        // Single and list updates both store their value under the same "cache" key; only the what
        // code tells the handler whether it holds one entity or a list.
        DbPayload dbPayload = DbPayload.createPayload(request);
        dbPayload.put("cache", payload);
        sendMsg(what, dbPayload);
        // Without wait the call returns once the message is queued, so the write may not have run
        // yet when this method returns.
        if (wait)
        {
            DbPayload.await(dbPayload);
        }
    }


    /**
     * 获取缓存
     */
    @SuppressWarnings("unchecked")
    public <T extends Entity<Long>> T getCache(long id)
    {
        if (null == mHandler)
        {
            Logger.w(TAG, "DbHandler is null!!!");
            return null;
        }
        DbPayload dbPayload = DbPayload.createPayload("getCache");
        dbPayload.put("id",id);
        sendMsg(R.id.db_cache_get_cache, dbPayload);
        // Reads always wait because the result is taken from this same payload right after; a
        // failure recorded on the payload is reported as null, the same as a miss.
        DbPayload.await(dbPayload);

        if (null != dbPayload.getException())
        {
            return null;
        }

        return (T)dbPayload.getResult();
    }

    /**
     * 获取缓存列表
     */
    @SuppressWarnings("unchecked")
    public List<Entity<Long>> getCacheList(List<Long> idList)
    {
        if (null == mHandler)
        {
            Logger.w(TAG, "DbHandler is null!!!");
            return new ArrayList<Entity<Long>>();
        }
        DbPayload dbPayload = DbPayload.createPayload("getCacheList");
        dbPayload.put("id_list", idList);
        sendMsg(R.id.db_cache_get_cache_list, dbPayload);
        DbPayload.await(dbPayload);

        // An exception and a null result both become a new empty list, so callers never receive
        // null from this method.
        if (null != dbPayload.getException())
        {
            return new ArrayList<Entity<Long>>();
        }

        Object result = dbPayload.getResult();
        if (null == result)
        {
            return new ArrayList<Entity<Long>>();
        }

        return (List<Entity<Long>>)dbPayload.getResult();
    }

    /**
     * 清除无效缓存
     */
    public void clearInvalidCache()
    {
        if (null == mHandler)
        {
            Logger.w(TAG, "DbHandler is null!!!");
            return;
        }

        DbPayload dbPayload = DbPayload.createPayload("clearInvalidCache");
        // Nothing is waited on or returned, so the method can return before the clearing has run.
        sendMsg(R.id.db_cache_clear_invalid_cache, dbPayload);
    }

    /**
     * mHandler is used directly here; every caller checks it for null before calling.
     */
    private void sendMsg(int what, DbPayload payload)
    {
        Message msg = mHandler.obtainMessage(what);
        msg.obj = payload;
        mHandler.sendMessage(msg);
    }

}
