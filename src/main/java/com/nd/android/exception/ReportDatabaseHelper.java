/*
 * Owns a single SQLite database of stored exception reports, opened once through getInstance on
 * the storage context chosen by ContextHolder. The constructor opens the database straight away
 * and turns on write-ahead logging. onCreate builds the one report table, and the two query
 * methods count all rows or only FATAL rows. Disk-full errors during a query and failures while
 * reading the cursor are logged and treated as a count of zero.
 */
package com.nd.android.exception;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.smartcan.commons.util.logger.Logger;

public class ReportDatabaseHelper extends SQLiteOpenHelper {

	private static final String TABLE_NAME = "table_report_exception";

	private static volatile ReportDatabaseHelper instance;

	/**
	 * Synchronized so that concurrent first calls create only one helper. The context argument is
	 * used only on that first call; later calls return the existing instance whatever context they
	 * pass.
	 */
	public static synchronized ReportDatabaseHelper getInstance(Context context) {
        if (instance == null) {
			Context newContext = ContextHolder.getStorageContext(context);
            instance = new ReportDatabaseHelper(newContext);
        }
        return instance;
    }

	private ReportDatabaseHelper(Context context) {
		super(context, "db_report_exception", null, 1);
		try {
			// Opening here runs onCreate on first use; a failure is only logged, and later
			// getReadableDatabase calls try to open again.
			SQLiteDatabase db = getWritableDatabase();
			if(db!=null){
				db.enableWriteAheadLogging();
			}
		} catch (SQLiteException e) {
			Logger.e("DatabaseHelper", "connot open a writableDatabase "
					+ e.getMessage());
		} catch (IllegalStateException e) {
			Logger.e("DatabaseHelper", "the database is not open "
					+ e.getMessage());
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();

		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(TABLE_NAME);
		// level, logger and message are NOT NULL, so an insert missing any of them fails; extras
		// is stored as a blob.
		sb.append(" ( _id integer primary key autoincrement, ");
		sb.append("trace_id text, ");
		sb.append("error_code text, ");
		sb.append("error_stack text, ");
		sb.append("extras blob, ");
		sb.append("level text not null, ");
		sb.append("logger text not null, ");
		sb.append("message text not null, ");
		sb.append("timestamp integer");
		sb.append(");");
		try {
			db.execSQL(sb.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long countReports() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		try{
            // Only SQLiteFullException is caught here; it leaves cursor null, so the method
            // returns 0.
            cursor = db.query(TABLE_NAME, new String[] { "count(*)" }, null,
                    null, null, null, null);
        }catch(SQLiteFullException e){
            Logger.w("DatabaseHelper", "设备剩余存储空间不足，无法存储异常信息，建议清理。catch SQLiteFullException : " + e.getMessage());
        }
        if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					long count = cursor.getLong(0);
					Logger.i("DatabaseHelper", "count = " + count);
					return count;
				}
			} catch (Exception e) {
				Logger.w("DatabaseHelper", e.getMessage());
			} finally {
				cursor.close();
			}
		}
		return 0;
	}

	public static boolean hasFatalReports(Context context) {
		ReportDatabaseHelper helper = getInstance(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try{
            cursor = db.query(TABLE_NAME, new String[] { "count(*)" },
                    "level = ?", new String[]{ExcLevel.FATAL.toString().trim()}, null, null, null, null);
        }catch(SQLiteFullException e){
            Logger.w("DatabaseHelper", "设备剩余存储空间不足，无法存储异常信息，建议清理。catch SQLiteFullException : " + e.getMessage());
        }
        if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					long count = cursor.getLong(0);
					if (count > 0) {
						Logger.i("DatabaseHelper", "距离上次上报时间超过1小时，并且有致命错误，应该上传");
						return true;
					}
				}
			} catch (Exception e) {
				Logger.w("DatabaseHelper", e.getMessage());
			} finally {
				cursor.close();
			}
		}
		return false;
	}

}
