package com.nd.hy.android.hermes.assist.base;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * Keeps the rows of a list that match a where clause: saving replaces the stored rows (or one
 * page of them) with the list given.
 */
public class AssistStore<T extends Model> {

    private final Class<T> type;
    private final String where;
    private final Object[] args;

    public AssistStore(Class<T> type, String where, Object... args) {
        this.type = type;
        this.where = where;
        this.args = args;
    }

    /** Replaces all matching rows with the list. */
    public void save(List<T> data) {
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(type).where(where, args).execute();
            saveAll(data);
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /** Replaces all matching rows with the one item. */
    public void save(T item) {
        save(java.util.Collections.singletonList(item));
    }

    /** Replaces the page of matching rows starting at offset (pageSize rows) with the list. */
    public void save(List<T> data, int pageSize, int offset) {
        ActiveAndroid.beginTransaction();
        try {
            List<T> page = new Select().from(type).where(where, args).limit(offset + pageSize).execute();
            for (int i = offset; i < page.size(); i++) {
                page.get(i).delete();
            }
            saveAll(data);
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    private void saveAll(List<T> data) {
        if (data != null) {
            for (T item : data) {
                item.save();
            }
        }
    }
}
