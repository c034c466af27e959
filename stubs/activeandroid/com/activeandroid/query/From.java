// Stand-in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/** The FROM part of a query: where clauses (joined by AND), order and limit, then run. */
public class From {
    private final Class<?> type;
    private final Object query;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();
    private String orderBy;
    private String limit;

    From(Class<?> type, Object query) {
        this.type = type;
        this.query = query;
    }

    public From where(String clause, Object... whereArgs) {
        if (clause == null) {
            return this;
        }
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        if (whereArgs != null) {
            for (Object arg : whereArgs) {
                args.add(arg);
            }
        }
        return this;
    }

    public From and(String clause, Object... whereArgs) {
        return where(clause, whereArgs);
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    private String[] argStrings() {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) {
            Object arg = args.get(i);
            out[i] = arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg);
        }
        return out;
    }

    private String whereOrNull() {
        return where.length() == 0 ? null : where.toString();
    }

    /** Runs the query: the rows for a Select; a Delete or Update changes rows and gives none. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        TableInfo info = TableInfo.of(type);
        if (query instanceof Delete) {
            Cache.openDatabase().delete(tableName(), whereOrNull(), argStrings());
            notifyChanged();
            // A Delete gives an empty list here, and so does an Update below. ActiveAndroid's
            // execute gives null for a query that is not a Select.
            return new ArrayList<T>();
        }
        if (query instanceof Update) {
            Update update = (Update) query;
            String sql = "UPDATE " + tableName() + " SET " + update.set + (where.length() == 0 ? "" : " WHERE " + where);
            List<Object> all = new ArrayList<Object>(update.setArgs);
            all.addAll(args);
            args.clear();
            args.addAll(all);
            Cache.openDatabase().execSQL(sql, argStrings());
            notifyChanged();
            return new ArrayList<T>();
        }
        List<T> rows = new ArrayList<T>();
        Cursor cursor = Cache.openDatabase().query(tableName(), null, whereOrNull(), argStrings(), null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                rows.add((T) info.fromCursor(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public <T extends Model> T executeSingle() {
        limit = "1";
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    private void notifyChanged() {
        Cache.getContext().getContentResolver().notifyChange(
                com.activeandroid.content.ContentProvider.createUri((Class<? extends Model>) type, null), null);
    }

    private String tableName() {
        com.activeandroid.annotation.Table table = type.getAnnotation(com.activeandroid.annotation.Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }
}
