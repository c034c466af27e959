package com.nd.uc.account.internal.database.base;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;
import java.util.concurrent.Callable;

/** A table's dao: the ORMLite dao and the writes that all tables share. */
public class BaseDao<T, ID> {
    protected final RuntimeExceptionDao<T, ID> mDao;

    public BaseDao(RuntimeExceptionDao<T, ID> dao) {
        mDao = dao;
    }

    public void createOrUpdate(T data) {
        mDao.createOrUpdate(data);
    }

    /** Writes the rows in one transaction. */
    public void createOrUpdate(final List<T> list) {
        mDao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() {
                for (T data : list) {
                    mDao.createOrUpdate(data);
                }
                return null;
            }
        });
    }
}
