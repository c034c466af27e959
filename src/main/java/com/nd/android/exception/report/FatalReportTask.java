/*
 * Reads FATAL-level rows from table_report_exception, oldest _id first, and turns each into a JSON
 * object. It builds a JSON array string whose serialized size stays within a byte budget. After a
 * successful upload, it deletes the same number of oldest FATAL rows. The inherited rowCount field
 * links the two steps, so queryContent must run before onUploadSuccess for the delete to match
 * what was sent.
 */
package com.nd.android.exception.report;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;

import com.nd.android.exception.ExcLevel;
import com.nd.android.exception.ReportDatabaseHelper;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class FatalReportTask extends AbstractReport {


	/**
	 *
	 * <p>Description:构造FatalReportTask对象</p>
	 * @param url 上传的URL
	 */
	public FatalReportTask(Context context,String url, UploadCallback callback){
		super(context,url,callback);
	}

	/**
	 * Returns null for a null context, a non-positive limit or size, or a failed query. Otherwise
	 * it returns an array string, which is "[]" when no FATAL rows exist.
	 */
	@Override
	protected String queryContent(Context context,int limit,int size){

		if(context == null){
			Logger.e(TAG, "context 为空，无法从数据库中获取数据");
			return null;
		}
		if(limit <= 0){
			Logger.e(TAG, "limit 不合法，无法从数据库中获取数据");
			return null;
		}
		if(size <= 0){
			Logger.e(TAG, "size 不合法，无法从数据库中获取数据");
			return null;
		}
		Cursor cr = null;
		final SQLiteDatabase db =  ReportDatabaseHelper.getInstance(context).getReadableDatabase();
		try{
			//按照ID由小到大的顺序，获取limit条数据
			cr = db.rawQuery("select * from table_report_exception where level = ?  order by _id asc limit "+limit,
					new String[]{ExcLevel.FATAL.toString()});
		}catch(SQLiteFullException e){
			// The cursor stays null here, so the method falls through to return null.
			Logger.w(TAG, "设备剩余存储空间不足，无法存储异常信息，建议清理。catch SQLiteFullException : " + e.getMessage());
		}


		//获取满足大小限制的JSON数组
		final JSONArray ja = new JSONArray();
		// Running total of each object's serialized byte length in the platform default charset.
		int count = 0;
		if(cr != null){
			// Reset so the later delete counts only rows handled by this query.
			rowCount = 0;
			while(cr.moveToNext()){
				try {
					long timestamp = cr.getLong(cr.getColumnIndex("timestamp"));
					String level = cr.getString(cr.getColumnIndex("level"));
					String loggerStr = cr.getString(cr.getColumnIndex("logger"));
					String message = cr.getString(cr.getColumnIndex("message"));
					String errorCode  = cr.getString(cr.getColumnIndex("error_code"));
					String error_stack = cr.getString(cr.getColumnIndex("error_stack"));
					String trace_id = cr.getString(cr.getColumnIndex("trace_id"));
				    byte[] extrasBytes = cr.getBlob(cr.getColumnIndex("extras"));

					Map<String, Object> extras =  null;
					if(extrasBytes != null){
						ByteArrayInputStream byteIn = new ByteArrayInputStream(extrasBytes);
						// extras is stored as a Java-serialized Map; a bad blob throws IOException
						// or ClassNotFoundException, handled below.
						ObjectInputStream objectIn = new ObjectInputStream(byteIn);
					    extras = (Map<String, Object>)objectIn.readObject();
					}
					JSONObject jo = new JSONObject();
					jo.put("timestamp",	timestamp);
					jo.put("level",	level);
					jo.put("logger", loggerStr);
					jo.put("message", message);
					jo.put("error_code", errorCode);
					jo.put("error_stack", error_stack);
					jo.put("trace_id", trace_id);
					if(extras != null){
						jo.put("extras", toJsonObject(extras));
					}else{
						// With Android's JSONObject, putting null removes the key, so rows without
						// extras have no "extras" field.
						jo.put("extras", null);
					}
					// Example: with size 1000 and 400-byte rows, the totals are 400 and 800, so
					// both rows are added; 1200 breaks, so two rows are sent.
					count += jo.toString().getBytes().length;
					// rowCount is incremented only for rows that fit within size, so the row
					// that exceeds size is not counted (a first row is always sent, so it can't
					// block the rows after it). Rows that throw while being decoded are skipped
					// but counted, so the delete by count stays aligned.

					if(count <= size || rowCount == 0){
						rowCount++;
						ja.put(jo);
					}else{
						break;
					}
				} catch (IOException e) {
					Logger.w(TAG, "IOException, e = "+e.getMessage());
					rowCount++;
				} catch (ClassNotFoundException e) {
					Logger.w(TAG, "ClassNotFoundException, e = "+e.getMessage());
					rowCount++;
				} catch (JSONException e) {
					Logger.w(TAG, "JSONException, e = "+e.getMessage());
					rowCount++;
				}

			}
			Logger.i(TAG, "totalLength = "+count);
			// The cursor is closed only on this path, after the loop.
			cr.close();
			return ja.toString();
		}
		return null;
	}
	/**
	 * Deletes the first rowCount FATAL rows in the same _id order the query used. With rowCount 0,
	 * "limit 0,0" deletes nothing. A full disk is rethrown as a plain Exception to the caller.
	 */
	@Override
	protected void onUploadSuccess() throws Throwable{
		//上传成功以后，把上传成功的数据从数据库删除
		try{
			ReportDatabaseHelper.getInstance(context).getWritableDatabase().execSQL("delete from table_report_exception where _id in ( select _id from table_report_exception where level = ?  order by _id asc limit 0,"+rowCount+")",
					new String[]{ExcLevel.FATAL.toString()});
			Logger.i(TAG, "异常上传成功，共上传 "+rowCount+" 条数据");
		}catch(SQLiteFullException e){
			throw new Exception("SQLiteFullException Exception");
		}
	}

	/**
	 * Nothing is deleted, so the same rows are picked up by the next query.
	 */
	@Override
	protected void onUploadFailure() {

	}
}
