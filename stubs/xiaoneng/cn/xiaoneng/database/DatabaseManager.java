// Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng), which no registry serves.
package cn.xiaoneng.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng): only the members the project calls. */
public final class DatabaseManager {
    private static DatabaseManager instance;
    private final SQLiteOpenHelper helper;

    private DatabaseManager(DbOptions options) {
        helper = new SQLiteOpenHelper(options.context, options.name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table listMsg(msgid text, uid text, settingid text, sessionid text, msgjson text, msgtime text)");
                db.execSQL("create table chatSessionsInfo(settingid text, chatinfojson text)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized void init(DbOptions options) {
        if (instance != null) {
            instance.closeDatabase();
        }
        instance = new DatabaseManager(options);
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    public synchronized void closeDatabase() {
        helper.close();
    }
}
