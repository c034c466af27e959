/*
 * Reads queued exception rows from table_report_exception in _id order, turns each into a JSON
 * entry, and after a successful upload deletes as many of the oldest rows. queryContent sets
 * rowCount while it builds the array, and onUploadSuccess uses that count, so the delete is only
 * right after a query in the same upload call. A failed upload leaves the rows in place for a
 * later attempt.
 */
package com.nd.android.exception.report;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;

import com.nd.android.exception.ReportDatabaseHelper;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 从数据库中拼装后上传数据；
 * </pre>
 *
 */
public class DatabaseReport extends AbstractReport {

    public DatabaseReport(Context context, String baseUrl, UploadCallback callback) {
        super(context, baseUrl, callback);
    }

    /**
     * 从数据库中查询数据
     *
     * @param limit           最多查询的条数
     * @param maxNetworkBytes 期望单次发送数据包不超过该大小
     */
    @Override
    protected String queryContent(Context context, int limit, int maxNetworkBytes) {
        // Bad input returns null, which upload treats as nothing to send, so the call ends as a
        // failure.
        if (context == null) {
            Logger.e(tag, "context 为空，无法从数据库中获取数据");
            return null;
        }
        if (limit <= 0) {
            Logger.e(tag, "limit 不合法，无法从数据库中获取数据");
            return null;
        }

        if (maxNetworkBytes <= 0) {
            Logger.e(tag, "size 不合法，无法从数据库中获取数据");
            return null;
        }

        SQLiteDatabase sqliteDb = ReportDatabaseHelper.getInstance(context).getReadableDatabase();

        // Oldest rows come first. limit is an int checked positive above, so the concatenation is
        // a plain number.
        final String sql = "select * from table_report_exception order by _id asc limit " + limit;
        Cursor c = null;
        try {
            // A full disk leaves c null, so null is returned and rowCount keeps its earlier value.
            c = sqliteDb.rawQuery(sql, null);
        } catch (SQLiteFullException e) {
            Logger.w(tag, "设备剩余存储空间不足，无法存储异常信息，建议清理。catch SQLiteFullException : " + e.getMessage());
        }

        JSONArray jsonArray = new JSONArray();
        String returnStr = null;

        if (null != c) {
            // Reset only when the query ran, so the count covers this batch alone.
            rowCount = 0;
            int totalLength = 0;
            while (null != c && c.moveToNext()) {
                try {
                    long timestamp = c.getLong(c.getColumnIndex("timestamp"));
                    String level = c.getString(c.getColumnIndex("level"));
                    String logger = c.getString(c.getColumnIndex("logger"));
                    String message = c.getString(c.getColumnIndex("message"));
                    String errorCode = c.getString(c.getColumnIndex("error_code"));
                    String errorStack = c.getString(c.getColumnIndex("error_stack"));
                    String traceId = c.getString(c.getColumnIndex("trace_id"));
                    byte[] mapbytes = c.getBlob(c.getColumnIndex("extras"));

                    Map<String, Object> extras = null;
                    if (mapbytes != null) {
                        // extras is stored as a Java-serialized map. A read or class-loading
                        // failure lands in the catch blocks below.
                        ByteArrayInputStream byteIn = new ByteArrayInputStream(mapbytes);
                        ObjectInputStream objectIn = new ObjectInputStream(byteIn);
                        extras = (Map<String, Object>) objectIn.readObject();
                    }

                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("timestamp", timestamp);
                    jsonObject.put("level", level);
                    jsonObject.put("logger", logger);
                    jsonObject.put("message", message);
                    jsonObject.put("error_code", errorCode);
                    jsonObject.put("error_stack", errorStack);
                    jsonObject.put("trace_id", traceId);

                    if (extras == null) {
                        // JSONObject.put with a null value removes the key, so rows without extras
                        // have no extras field.
                        jsonObject.put("extras", null);
                    } else {
                        jsonObject.put("extras", toJsonObject(extras));
                    }

                    // The byte length uses the default charset. With maxNetworkBytes 80000 and
                    // 30000-byte entries, the totals reach 30000, 60000, then 90000, which breaks
                    // with rowCount 2 and leaves the third row for later. The first row is always
                    // kept, even if it alone exceeds the limit.
                    totalLength += jsonObject.toString().getBytes().length;
                    if (totalLength > maxNetworkBytes && rowCount > 0) {
                        break;
                    }
                    rowCount++;

                    jsonArray.put(jsonObject);

                } catch (IOException e) {
                    // Unreadable rows are counted but not sent, so the success delete removes them
                    // instead of reading them again on each upload.
                    rowCount++;
                    Logger.w(tag, "IOException, e = " + e.getMessage());
                } catch (ClassNotFoundException e) {
                    rowCount++;
                    Logger.w(tag, "ClassNotFoundException, e = " + e.getMessage());
                } catch (JSONException e) {
                    rowCount++;
                    Logger.w(tag, "JSONException, e = " + e.getMessage());
                }
            }

            Logger.i(tag, "totalLength = " + totalLength);
            c.close();
            // An empty table yields [] here, which upload still sends.
            returnStr = jsonArray.toString();
        }

        return returnStr;
    }

    /**
     * 上传成功后，删除已上传的数据
     */
    @Override
    protected void onUploadSuccess() throws Throwable {
        try {
            SQLiteDatabase sqliteDb = ReportDatabaseHelper.getInstance(context).getWritableDatabase();
            // Deletes the rowCount lowest _id rows. These match the rows queried above unless a
            // row with a lower _id appeared in between. With rowCount 0 nothing is removed.
            final String sql = "delete from table_report_exception where _id in (select _id from table_report_exception order by _id asc limit 0," + rowCount + ")";
            sqliteDb.execSQL(sql);
            Logger.i(tag, "异常上传成功，共上传 " + rowCount + " 条数据");
        } catch (SQLiteFullException e) {
            // Becomes a plain exception, which upload catches and prints; the upload time is then
            // not recorded.
            throw new Exception("SQLiteFullException Exception");
        }
    }

    /**
     * Nothing to undo, since the rows were never removed.
     */
    @Override
    protected void onUploadFailure() {
    }

}
