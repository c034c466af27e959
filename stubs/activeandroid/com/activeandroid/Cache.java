// Stand-in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the open database of the running application (under Robolectric, each test's application has
 * its own); models create or extend their table on first use.
 */
public final class Cache {
    private static SQLiteOpenHelper helper;
    private static Context opened;
    private static final Set<Class<?>> READY = ConcurrentHashMap.newKeySet();

    private Cache() {
    }

    public static synchronized void initialize(Configuration configuration) {
        if (helper != null && opened == configuration.getContext()) {
            return;
        }
        READY.clear();
        opened = configuration.getContext();
        helper = new SQLiteOpenHelper(configuration.getContext(), configuration.getDatabaseName(), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized boolean isInitialized() {
        Context running = currentApplication();
        return helper != null && (running == null || opened == running);
    }

    /** The database; without an initialize call for the running application, it is opened for it. */
    public static synchronized SQLiteDatabase openDatabase() {
        if (!isInitialized()) {
            initialize(new Configuration.Builder(currentApplication()).create());
        }
        return helper.getWritableDatabase();
    }

    /** The running application. */
    public static Context getContext() {
        return currentApplication();
    }

    private static Context currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("ActiveAndroid is not initialized", e);
        }
    }

    /**
     * Creates the model's table, or adds the columns it lacks. The database is taken (a transaction)
     * before the lock, so a thread in a transaction that needs the lock is never waited on under it.
     */
    static void prepare(TableInfo info) {
        SQLiteDatabase db = openDatabase(); // first, as a new application's database has no table yet
        if (READY.contains(info.type)) {
            return;
        }
        db.beginTransaction();
        try {
            synchronized (Cache.class) {
                create(db, info);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void create(SQLiteDatabase db, TableInfo info) {
        if (READY.contains(info.type)) {
            return;
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS " + info.name + " (" + info.idName + " INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + info.name + ")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        for (TableInfo.ColumnInfo column : info.columns) {
            if (!existing.contains(column.name)) {
                db.execSQL("ALTER TABLE " + info.name + " ADD COLUMN " + column.name + " " + column.sqlType());
            }
        }
        READY.add(info.type);
    }
}
