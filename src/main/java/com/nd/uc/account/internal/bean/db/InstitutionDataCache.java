package com.nd.uc.account.internal.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.uc.account.internal.bean.entity.Entity;
import com.nd.uc.account.internal.bean.enums.CacheType;

import java.io.IOException;

/** A row of the institution data cache: a user, node or org by its id, as JSON, with the time it was stored. */
@DatabaseTable(tableName = "institution_data_cache")
public class InstitutionDataCache {
    @DatabaseField(columnName = "id", id = true)
    private long mId;
    @DatabaseField(columnName = "type")
    private int mType;
    @DatabaseField(columnName = "create_time", index = true)
    private long mCreateTime;
    @DatabaseField(columnName = "cache")
    private String mCache;

    InstitutionDataCache() {
    }

    public InstitutionDataCache(long id, int type, long createTime, Entity entity) throws IOException {
        mId = id;
        mType = type;
        mCreateTime = createTime;
        mCache = JsonUtils.obj2json(entity);
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    /** The stored entity, read back as the class of its type; null for an unknown type. */
    @SuppressWarnings("unchecked")
    public Entity<Long> getCache() throws IOException {
        Class clz = CacheType.getTypeByValue(mType).getEntityClass();
        return clz == null || mCache == null ? null : (Entity<Long>) JsonUtils.json2pojo(mCache, clz);
    }
}
