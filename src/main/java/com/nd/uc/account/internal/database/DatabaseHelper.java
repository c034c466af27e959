/*
 * Opens a SQLite database through ORMLite, upgrades the UcAccount.db schema step by step, and
 * hands out one cached RuntimeExceptionDao per entity class. onCreate makes no tables; createDao
 * creates each table the first time its class is asked for, and close empties that cache.
 */
package com.nd.uc.account.internal.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.DatabaseTableConfigUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.nd.uc.account.internal.util.Logger;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    private Map<Class, RuntimeExceptionDao> mCacheRuntimeDao = new ConcurrentHashMap<>();

    public DatabaseHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only a file whose path contains UcAccount.db gets these schema steps; any other database
        // opened with a higher version gets none.
        if (database.getPath().contains("UcAccount.db")) {
            // The checks are separate ifs, not else-ifs, so every step above the old version runs
            // in order: from version 2 the upgrade runs steps 3, 4 and 5. Order matters, since
            // step 4 copies columns step 3 adds and step 5 alters the table step 4 creates.
            if (oldVersion < 2) {
                upToDbVersion2(database);
            }
            if (oldVersion < 3) {
                upToDbVersion3(database);
            }
            if (oldVersion < 4) {
                upToDbVersion4(database);
            }
            if (oldVersion < 5) {
                upToDbVersion5(database);
            }
        }
    }

    private void upToDbVersion4(SQLiteDatabase database) {
           // Creates login_info keyed by account_type, so it holds at most one row per account
           // type, then copies the matching columns of every account_info row into it;
           // account_info itself is left in place.
           database.execSQL(
                   "CREATE TABLE IF NOT EXISTS `login_info` (`access_token` VARCHAR , `account_id` VARCHAR , `account_type` VARCHAR , `login_time` BIGINT , `is_encrypt` INTEGER , `ex_info` VARCHAR , `access_token_expires_at` BIGINT , `mac_algorithm` VARCHAR , `mac_key` VARCHAR , `refresh_token` VARCHAR , `server_time` BIGINT  , `user_id` VARCHAR , PRIMARY KEY (`account_type`) )");
           database.execSQL(
                   "INSERT INTO login_info (access_token, account_id, account_type, login_time, is_encrypt, ex_info, access_token_expires_at, mac_algorithm, mac_key, refresh_token, server_time, user_id) " +
                   " SELECT access_token, account_id, account_type, login_time, is_encrypt, ex_info, access_token_expires_at, mac_algorithm, mac_key, refresh_token, server_time, user_id FROM account_info");
    }

    private void upToDbVersion5(SQLiteDatabase database) {
        // SQLite requires a default when adding a NOT NULL column; existing login_info rows take
        // that default.
        database.execSQL("alter table login_info add source_token_account_type text not null default '';");
    }

    private void upToDbVersion3(SQLiteDatabase database) {
        database.execSQL("alter table account_info add account_type text default '';");
        database.execSQL("alter table account_info add user_id text default '';");
        database.execSQL("alter table account_info add ex_info text default '';");
        // Backfills every existing row: user_id takes the value of account_id and account_type
        // becomes org.
        database.execSQL("update account_info set user_id = account_id, account_type='org';");
    }

    private void upToDbVersion2(SQLiteDatabase database) {
        database.execSQL("alter table account_info add passport_id text not null default '0';");
    }

    @SuppressWarnings("unchecked")
    public RuntimeExceptionDao createDao(Class clazz) throws SQLException {
        // The first call for a class reads its table config from the class, creates the table if
        // absent and caches the built DAO; later calls return the cached one. A SQLException from
        // config or table creation propagates and nothing is cached.
        RuntimeExceptionDao dao = mCacheRuntimeDao.get(clazz);
        if (dao == null) {
            ConnectionSource connectionSource = this.getConnectionSource();
            DatabaseTableConfig config = DatabaseTableConfigUtil.fromClass(connectionSource, clazz);
            TableUtils.createTableIfNotExists(connectionSource, config);
            dao = RuntimeExceptionDao.createDao(connectionSource, config);
            mCacheRuntimeDao.put(clazz, dao);
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();

        Logger.i(TAG, "clear mDao cache.");
        // Cleared after super.close, so a later createDao builds a new DAO rather than returning
        // one tied to the closed connection source.
        mCacheRuntimeDao.clear();
    }

    private static Cursor dbQuery(SQLiteDatabase database, String sql, String[] args) {
        return database.rawQuery(sql, args);
    }
}
