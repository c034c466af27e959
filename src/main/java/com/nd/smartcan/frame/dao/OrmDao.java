package com.nd.smartcan.frame.dao;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Map;

/**
 * A table of the frame's database, one per subclass: the bean class {@code T} (an ormlite
 * {@code @DatabaseTable}) is taken from the subclass's type argument; the table is created on first use.
 * Failures come out as {@link SQLException}.
 */
public abstract class OrmDao<T, ID> {

    private static final String DB_NAME = "smartcan_frame.db";
    private static Helper sHelper;
    private static android.content.Context sHelperContext;

    private final Dao<T, ID> mDao;

    @SuppressWarnings("unchecked")
    protected OrmDao() {
        Class<T> clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            ConnectionSource source = helper().getConnectionSource();
            TableUtils.createTableIfNotExists(source, clazz);
            mDao = DaoManager.createDao(source, clazz);
        } catch (java.sql.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /** The database of the frame's current application context. */
    private static synchronized Helper helper() {
        if (sHelper == null || sHelperContext != AppContextUtils.getContext()) {
            sHelperContext = AppContextUtils.getContext();
            sHelper = new Helper();
        }
        return sHelper;
    }

    /** The ormlite DAO of the table, for queries this class does not offer. */
    protected Dao<T, ID> getDao() {
        return mDao;
    }

    public boolean insert(T bean) {
        try {
            return mDao.create(bean) == 1;
        } catch (java.sql.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /** Inserts the beans; in one transaction when {@code inTransaction}. */
    public boolean insert(final List<T> beans, boolean inTransaction) {
        try {
            if (!inTransaction) {
                return mDao.create(beans) == beans.size();
            }
            // one bean at a time: ormlite's create(List) is a batch of its own, and nested in this one
            // on Android it left a transaction open, holding the database's only connection
            return mDao.callBatchTasks(() -> {
                int created = 0;
                for (T bean : beans) {
                    created += mDao.create(bean);
                }
                return created == beans.size();
            });
        } catch (Exception e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public int update(T bean) {
        try {
            return mDao.update(bean);
        } catch (java.sql.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public T queryForId(ID id) {
        try {
            return mDao.queryForId(id);
        } catch (java.sql.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public List<T> queryForAll() {
        try {
            return mDao.queryForAll();
        } catch (java.sql.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public int delete(T bean) {
        try {
            return mDao.delete(bean);
        } catch (java.sql.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public long count() {
        try {
            return mDao.countOf();
        } catch (java.sql.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public List<T> query(String column, Object value) {
        try {
            return mDao.queryForEq(column, value);
        } catch (java.sql.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public List<T> query(Map<String, Object> columnValues) {
        try {
            return mDao.queryForFieldValuesArgs(columnValues);
        } catch (java.sql.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    private static final class Helper extends OrmLiteSqliteOpenHelper {
        Helper() {
            super(AppContextUtils.getContext(), DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            // tables are created by each OrmDao on first use
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }
}
