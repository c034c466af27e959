package com.nd.uc.account.internal.database;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.nd.uc.account.internal.database.config.DataCacheConfig;

import java.sql.SQLException;

/** A database of the SDK, opened with its config; hands out the dao of each of its tables. */
public class Database {
    private DatabaseHelper mHelper;

    public void connect(Context context, DataCacheConfig config) {
        mHelper = new DatabaseHelper(context, config.getDbName(), config.getDbVersion());
    }

    @SuppressWarnings("unchecked")
    public <T, ID> RuntimeExceptionDao<T, ID> createDao(Class<T> clazz) throws SQLException {
        return mHelper.createDao(clazz);
    }
}
