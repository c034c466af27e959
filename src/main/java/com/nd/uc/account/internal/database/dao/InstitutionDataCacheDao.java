/*
 * Looks up and prunes cached institution entities by id and by the age of their create_time, using
 * ORMLite query and delete builders on the wrapped DAO.
 */
package com.nd.uc.account.internal.database.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.nd.uc.account.internal.bean.db.InstitutionDataCache;
import com.nd.uc.account.internal.database.base.BaseDao;

import java.sql.SQLException;
import java.util.List;

public class InstitutionDataCacheDao extends BaseDao<InstitutionDataCache, Long> {


    public InstitutionDataCacheDao(RuntimeExceptionDao<InstitutionDataCache, Long> dao) {
        super(dao);
    }

    /**
     * 根据 id 查询数据
     */
    public InstitutionDataCache queryCache(long id) throws SQLException {
        QueryBuilder<InstitutionDataCache, Long> queryBuilder = mDao.queryBuilder();
        Where<InstitutionDataCache, Long> where = queryBuilder.where();
        where.eq("id", id);
        // Returns the first row whose id matches, or null if none; age is not checked here, so
        // rows older than three days still come back.
        return queryBuilder.queryForFirst();
    }

    /**
     * 查询在三天内的数据
     */
    public List<InstitutionDataCache> queryValidCacheList(List<Long> idList) throws SQLException {
        // 259,200,000 ms is 3 × 86,400,000, three days; rows with create_time at or after that
        // cutoff and an id in idList are returned.
        long threeDaysAgoTime = System.currentTimeMillis() - 259200000L;
        QueryBuilder<InstitutionDataCache, Long> queryBuilder = mDao.queryBuilder();
        Where<InstitutionDataCache, Long> where = queryBuilder.where();
        where.ge("create_time", threeDaysAgoTime)
                .and()
                .in("id", idList);
        return queryBuilder.query();
    }

    /**
     * 清除一个月以前的数据
     */
    public void clearInvalidCache() throws SQLException {
        // 2,592,000,000 ms is 30 days; rows at or before that cutoff are deleted, so rows between
        // three and 30 days old stay, skipped by queryValidCacheList but still found by
        // queryCache.
        long oneMonthAgoTime = System.currentTimeMillis() - 2592000000L;
        DeleteBuilder<InstitutionDataCache, Long> deleteBuilder = mDao.deleteBuilder();
        Where<InstitutionDataCache, Long> where = deleteBuilder.where();
        where.le("create_time", oneMonthAgoTime);
        deleteBuilder.delete();
    }
}
