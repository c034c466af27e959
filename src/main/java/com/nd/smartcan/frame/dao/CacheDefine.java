package com.nd.smartcan.frame.dao;

import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/** The data layers of a {@link CacheDao}: answers of one API kept in memory for the define's expiry. */
public final class CacheDefine {

    private CacheDefine() {
    }

    /** Gets the answer of an asynchronous read. */
    public interface IDataRetrieveListener<T> {
        void onServerDataRetrieve(T data);

        void onException(DaoException e);

        void done();
    }

    /** One API and the answers read from it, keyed by the arguments of the request. */
    public static class DataLayer {
        private final DataSourceDefine mDefine;
        private final Map<String, Object[]> mCache = new ConcurrentHashMap<String, Object[]>();

        DataLayer(DataSourceDefine define) {
            mDefine = define;
        }

        public DataSourceDefine getDefine() {
            return mDefine;
        }

        static String key(Map<String, Object> arguments) {
            return new TreeMap<String, Object>(arguments).toString();
        }

        /** The kept answer, or null when there is none or it is older than the expiry (unless {@code anyAge}). */
        Object cached(String key, boolean anyAge) {
            Object[] entry = mCache.get(key);
            if (entry == null) {
                return null;
            }
            boolean fresh = System.currentTimeMillis() - (Long) entry[0] < mDefine.getExpire() * 1000L;
            return anyAge || fresh ? entry[1] : null;
        }

        void put(String key, Object value) {
            if (value != null) {
                mCache.put(key, new Object[]{System.currentTimeMillis(), value});
            }
        }

        public void clear() {
            mCache.clear();
        }
    }

    /** A paged list: requests get ${__start} and ${__count} from the page (__page, __count). */
    public static final class ListDataLayer extends DataLayer {
        public ListDataLayer(DataSourceDefine define) {
            super(define);
        }
    }

    /** The detail of one item. */
    public static final class DetailDataLayer extends DataLayer {
        public DetailDataLayer(DataSourceDefine define) {
            super(define);
        }
    }
}
