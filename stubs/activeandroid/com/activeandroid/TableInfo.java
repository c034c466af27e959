// Stand-in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A model class's table: its name and its @Column fields, and how values go in and out. */
public final class TableInfo {
    private static final Map<Class<?>, TableInfo> INFOS = new HashMap<Class<?>, TableInfo>();
    private static final Gson GSON = new Gson();

    final Class<?> type;
    final String name;
    final String idName;
    final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

    private TableInfo(Class<?> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        this.name = table != null ? table.name() : type.getSimpleName();
        this.idName = table != null ? table.id() : "Id";
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    columns.add(new ColumnInfo(column.name().isEmpty() ? field.getName() : column.name(), field));
                }
            }
        }
    }

    public static TableInfo of(Class<?> type) {
        TableInfo info;
        synchronized (TableInfo.class) {
            info = INFOS.get(type);
            if (info == null) {
                info = new TableInfo(type);
                INFOS.put(type, info);
            }
        }
        // outside the lock: preparing waits for the database, which a thread in a transaction holds
        Cache.prepare(info);
        return info;
    }

    public ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        for (ColumnInfo column : columns) {
            column.put(values, model);
        }
        return values;
    }

    public <T> T fromCursor(Class<T> modelType, Cursor cursor) {
        try {
            java.lang.reflect.Constructor<T> constructor = modelType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            ((Model) model).setId(cursor.getLong(cursor.getColumnIndexOrThrow(idName)));
            for (ColumnInfo column : columns) {
                int index = cursor.getColumnIndex(column.name);
                if (index >= 0 && !cursor.isNull(index)) {
                    column.read(model, cursor, index);
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load " + modelType.getName(), e);
        }
    }

    static final class ColumnInfo {
        final String name;
        final Field field;

        ColumnInfo(String name, Field field) {
            this.name = name;
            this.field = field;
        }

        private Class<?> kind() {
            Class<?> t = field.getType();
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                    || t == byte.class || t == boolean.class || t == Boolean.class || t == Date.class) {
                return Long.class;
            }
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return Double.class;
            }
            return String.class;
        }

        String sqlType() {
            Class<?> kind = kind();
            return kind == Long.class ? "INTEGER" : kind == Double.class ? "REAL" : "TEXT";
        }

        void put(ContentValues values, Object model) {
            try {
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Date) {
                    values.put(name, ((Date) value).getTime());
                } else if (value instanceof Number && kind() == Long.class) {
                    values.put(name, ((Number) value).longValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Enum) {
                    values.put(name, ((Enum<?>) value).name());
                } else {
                    // Any other field type, a Model-typed field included, is stored here as Gson
                    // JSON text of the field's declared type. ActiveAndroid stores a Model-typed
                    // field as the referenced row's id.
                    values.put(name, GSON.toJson(value, field.getGenericType()));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void read(Object model, Cursor cursor, int index) throws IllegalAccessException {
            Class<?> t = field.getType();
            Object value;
            if (t == int.class || t == Integer.class) {
                value = cursor.getInt(index);
            } else if (t == long.class || t == Long.class) {
                value = cursor.getLong(index);
            } else if (t == short.class) {
                value = cursor.getShort(index);
            } else if (t == byte.class) {
                value = (byte) cursor.getInt(index);
            } else if (t == boolean.class || t == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (t == float.class || t == Float.class) {
                value = cursor.getFloat(index);
            } else if (t == double.class || t == Double.class) {
                value = cursor.getDouble(index);
            } else if (t == Date.class) {
                value = new Date(cursor.getLong(index));
            } else if (t == String.class) {
                value = cursor.getString(index);
            } else if (t.isEnum()) {
                value = Enum.valueOf((Class<Enum>) t, cursor.getString(index));
            } else {
                value = GSON.fromJson(cursor.getString(index), field.getGenericType());
            }
            field.set(model, value);
        }
    }
}
