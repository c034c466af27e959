/*
 * Persists chat data in SQLite through DatabaseManager: messages go to a per-settingId table named
 * by SdkConfig, session info JSON is kept per settingid in chatSessionsInfo, and basicInfo holds a
 * single JSON row. Saves build the stored JSON from the message subtype and pick insert or update
 * by first looking the key up, and loads rebuild typed messages from the stored JSON. Errors are
 * caught and printed throughout, so failures surface as null, false or a skipped write rather than
 * exceptions.
 */
package cn.xiaoneng.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.xiaoneng.config.SdkConfig;
import cn.xiaoneng.database.DatabaseManager;
import cn.xiaoneng.database.DbOptions;
import cn.xiaoneng.message.AudioMessage;
import cn.xiaoneng.message.FileMessage;
import cn.xiaoneng.message.FormMessage;
import cn.xiaoneng.message.ImageMessage;
import cn.xiaoneng.message.Message2;
import cn.xiaoneng.message.StringMessage;
import cn.xiaoneng.message.TextMessage;
import cn.xiaoneng.utils.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageStore  {
	
	/**
	 * Overwritten by every saveMessage call and read only within that call.
	 */
	private boolean xpushFlag=false;
	
	
	/**
	 * Initializes the shared DatabaseManager with the given options; every other method reaches
	 * the database through DatabaseManager.getInstance().
	 */
	public MessageStore(DbOptions options){
		 DatabaseManager.init(options);
	}
	
	public void closeDatabase() {
		 DatabaseManager.getInstance().closeDatabase();
	}
	

	
	
	/**
	 * With xpushFlag set, stores a JSON object of textmsg, settingid, uname and uicon taken from
	 * the message instead of its own content; without the flag, or on JSONException, defaultJson
	 * is returned unchanged.
	 */
	private String toJsonOrDefault(boolean xpushFlag,String defaultJson,Message2 m){
		if(xpushFlag){
			try{
				JSONObject infoJson = new JSONObject();
				infoJson.put("textmsg",m.textMsg);
				infoJson.put("settingid",m.settingId);
				infoJson.put("uname",m.uname);
				infoJson.put("uicon",m.uicon);
				String xpushMsgJson = infoJson.toString();
				if(!TextUtils.isEmpty(xpushMsgJson)){
					return xpushMsgJson;
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return defaultJson;
	}
	
	
	public void saveMessage(Message2 m,String settingId,boolean xpushFlag) {
		try {
			if(m==null)return;
			this.xpushFlag=xpushFlag;
			String msgjsonstr=null;
			Object[] args=null;
			
			// Types 1, 2, 6, 7 and 8 go through toJsonOrDefault, type 4 always stores its raw
			// content, and any other type leaves args null so nothing is written.
			switch (m.type) {
				case 1:
					TextMessage textmsg=(TextMessage)m;
					msgjsonstr=toJsonOrDefault(xpushFlag,textmsg.getContent(), m); 
					Logger2.debug("未读消息，从数据库中读取到的消息=msgjsonstr===="+msgjsonstr+",message.uid="+m.uid);				
					args = new Object[] {m.msgId,m.uid,m.settingId,
							m.sessionId,msgjsonstr,m.msgTime};
					break;
				case 2:
					ImageMessage imagemsg=(ImageMessage)m;
					msgjsonstr=toJsonOrDefault(xpushFlag,imagemsg.getContent(), m);
					args = new Object[] {m.msgId,m.uid,m.settingId,
							m.sessionId,msgjsonstr,m.msgTime};
					break;
					
				case 6:
					AudioMessage audiomsg=(AudioMessage)m;
					msgjsonstr=toJsonOrDefault(xpushFlag,audiomsg.getContent(),m);
					args = new Object[] {m.msgId,m.uid,m.settingId,
							m.sessionId,msgjsonstr,m.msgTime};
					break;
					
				case 7:
					FileMessage filemsg=(FileMessage)m;
					msgjsonstr=toJsonOrDefault(xpushFlag,filemsg.getContent(),m);
					args = new Object[] {m.msgId,m.uid,m.settingId,
							m.sessionId,msgjsonstr,m.msgTime};
					break;
					
				case 4:
					StringMessage strmsg=(StringMessage)m;
					msgjsonstr=strmsg.getContent();	
					args = new Object[] {m.msgId,m.uid,m.settingId,
							m.sessionId,msgjsonstr,m.msgTime};
					break;
				case 8:
					FormMessage formmsg=(FormMessage)m;
					msgjsonstr=toJsonOrDefault(xpushFlag,formmsg.getContent(),m);
					args = new Object[] {m.msgId,m.uid,m.settingId,
							m.sessionId,msgjsonstr,m.msgTime};
					break;
					
				default:
					break;
			
			}

			// A null or blank JSON string also skips the write, e.g. a TextMessage whose content
			// is "   " saved without xpushFlag.
			if(args!=null&&msgjsonstr!=null&&msgjsonstr.trim().length()!=0){
				SQLiteDatabase db =  DatabaseManager.getInstance().getWritableDatabase();
				
				String tablename =  SdkConfig.getInstance().getTableName(settingId);
				// With xpushFlag, a row is inserted when msgid is not yet stored. The check below then
				// finds that row and takes the update branch.
				if(this.xpushFlag&&isNewMessage(m.msgId,tablename)){
					Logger2.debug("存入数据的xpush消息的时间=="+m.msgTime+",内容="+msgjsonstr+",message.msgid="+m.msgId);
					db.execSQL("insert into " + tablename+ "(msgid,uid,settingid,sessionid,msgjson,msgtime)values(?,?,?,?,?,?)", args);	
				}
				
				// Example without xpushFlag: the first save of msgId "m1" inserts a full row;
				// saving "m1" again only replaces msgjson, keeping uid, sessionid and msgtime from
				// the first save.
				boolean isnewmsg=isNewMessage(m.msgId,tablename);
				if(isnewmsg){
					db.execSQL("insert into " + tablename+ "(msgid,uid,settingid,sessionid,msgjson,msgtime)values(?,?,?,?,?,?)", args);	
					
				}else{
					ContentValues values=new ContentValues();
					values.put("msgjson", msgjsonstr);
					db.update(tablename, values, "msgid=?", new String[] {m.msgId});
				}
			}
		
		
	} catch (Exception e) {
			e.printStackTrace();
	}
		
	}
	
	/**
	 * listMsg is a shared table, so its rows are filtered by settingid; any other table is read
	 * whole. Rows come back ordered by msgtime then msgid, and rows with an empty msgid or a JSON
	 * type outside 1, 2, 4, 6, 7 and 8 are skipped.
	 */
	public List<Message2> loadMessages(String settingId){
		try{
		List<Message2> msgList=new ArrayList<Message2>();
		SQLiteDatabase db =  DatabaseManager.getInstance().getReadableDatabase();

		String tablename =  SdkConfig.getInstance().getTableName(settingId);
		
		Cursor cursor = null;
		if(tablename.equals("listMsg")){
		cursor = db.rawQuery("select * from listMsg" + " where settingid=? order by msgtime,msgid asc",new String[] { settingId });
		}else{
		cursor = db.rawQuery("select * from " + tablename +" order by msgtime,msgid asc", null);
		}
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String msgid = cursor.getString(cursor.getColumnIndex("msgid"));
				if (TextUtils.isEmpty(msgid)) {
					continue;
				}
				String uid = cursor.getString(cursor.getColumnIndex("uid"));
				String settId = cursor.getString(cursor.getColumnIndex("settingid"));
				String sessionId = cursor.getString(cursor.getColumnIndex("sessionid"));
				String msgjson = cursor.getString(cursor.getColumnIndex("msgjson"));
				String msgTime = cursor.getString(cursor.getColumnIndex("msgtime"));
				// msgtime must hold a decimal number; a non-numeric value throws, and the catch
				// then makes the whole load return null.
				long msgtime = Long.parseLong(msgTime);
				switch(Message2.getType(msgjson) ){
					case 1:
					msgList.add(TextMessage.fromRow(msgid,uid,settId,sessionId,msgjson, msgtime));
					break;
				case 7:
					msgList.add(FileMessage.fromRow(msgid,uid,settId,sessionId,msgjson,msgtime));
					break;
				case 6:
					msgList.add(AudioMessage.fromRow(msgid,uid,settId,sessionId,msgjson,msgtime));
					break;
				case 2:
					msgList.add(ImageMessage.fromRow(msgid,uid,settId,sessionId,msgjson,msgtime));
					break;
				case 8:
					msgList.add(FormMessage.fromRow(msgid,uid,settId,sessionId,msgjson,msgtime));
					break;
				case 4:
					msgList.add(StringMessage.fromRow(msgid,uid,settId,sessionId,msgjson,msgtime));
					break;
				}
			}
			cursor.close();
			return msgList;
		}

		if (cursor != null)
			cursor.close();
		}catch(Exception e){e.printStackTrace();}
		// No rows, a null cursor or any caught exception all yield null rather than an empty list.
		return null;
	}
	/**
	 * Returns true only when the query ran and found no row with this msgid; on error it returns
	 * false, which sends saveMessage to its update branch.
	 */
	public boolean isNewMessage(String msgid,String tablename) {
		try{
	    SQLiteDatabase db= DatabaseManager.getInstance().getReadableDatabase();
		 Cursor cursor = db.rawQuery("select * from " + tablename + " where msgid=?",new String[] { msgid });
		if (cursor != null && cursor.getCount() > 0) {// 存在该消息
			cursor.close();
			return false;
		} else {// 没有找到消息，是新消息。
			if (cursor != null)
				cursor.close();
		}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;

	}
	
	/**
	 * Upserts the session JSON keyed by settingId, using chatSessionExists to choose update or
	 * insert; a null or blank chatSessionInfo is ignored.
	 */
	public void saveChatSessionInfo(String settingId,String chatSessionInfo){
		
		try{
	     SQLiteDatabase db= DatabaseManager.getInstance().getWritableDatabase();

		if (chatSessionInfo == null || chatSessionInfo.trim().length() == 0) {
			return;
		}
		
		boolean isexists=chatSessionExists(settingId);
		if(isexists){
			ContentValues values=new ContentValues();
			values.put("chatinfojson", chatSessionInfo);
			db.update("chatSessionsInfo", values, "settingid=?", new String[] {settingId});
		}else{
			db.execSQL("insert into chatSessionsInfo(settingid,chatinfojson)"
					+ "values(?,?)", new Object[] {settingId,chatSessionInfo });
		}
		
		}catch(Exception e){e.printStackTrace();}
		
	}
	

	/**
	 * Also returns false on error, which makes saveChatSessionInfo take the insert path.
	 */
	public boolean chatSessionExists(String settingid){
		try{
		 SQLiteDatabase db= DatabaseManager.getInstance().getReadableDatabase();
		 Cursor cursor = db.rawQuery("select * from chatSessionsInfo where settingid=?",new String[] { settingid });
			if (cursor != null && cursor.getCount() > 0) {// 存在该会话信息
				cursor.close();
				return true;
			} else {// 没有找到会话信息
				if (cursor != null)
					cursor.close();
			}
		}catch(Exception e){e.printStackTrace();}
	    return false;
	}
	
	
	
	/**
	 * Maps settingid to chatinfojson, so if several rows share a settingid the last one read wins;
	 * an empty table or an error returns null instead of an empty map.
	 */
	public Map<String,String> loadAllChatSessionInfos(){
		try {
			 Map<String,String> sessionInfoMap=new HashMap<String,String>();
			 SQLiteDatabase db= DatabaseManager.getInstance().getReadableDatabase();
			 Cursor cursor = db.rawQuery("select * from chatSessionsInfo",null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String settingId = cursor.getString(cursor.getColumnIndex("settingid"));
					String sessionInfoJson = cursor.getString(cursor.getColumnIndex("chatinfojson"));
					sessionInfoMap.put(settingId, sessionInfoJson);
				}
				cursor.close();
				
				return sessionInfoMap;
			}else{
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	
	/**
	 * Treats basicInfo as a single-row table: the update has no where clause and rewrites every
	 * existing row. Unlike the other writes it closes the database afterwards, but a blank
	 * basicInfo returns before that close.
	 */
	public void saveBasicInfo(String basicInfo){
		try{
		
		 SQLiteDatabase db= DatabaseManager.getInstance().getWritableDatabase();
		
		if (basicInfo == null || basicInfo.trim().length() == 0) {
			return;
		}
		
		boolean isexists=basicInfoExists();
		if(isexists){
			ContentValues values=new ContentValues();
			values.put("basicinfojson", basicInfo);
			db.update("basicInfo", values, null,null);
		}else{
			db.execSQL("insert into basicInfo(basicinfojson)"
					+ "values(?)", new Object[] {basicInfo});
		}
		
		 DatabaseManager.getInstance().closeDatabase();
		
		
		}catch(Exception e){e.printStackTrace();}
		
	}
	
	
	public boolean basicInfoExists(){
		 try {
			SQLiteDatabase db= DatabaseManager.getInstance().getReadableDatabase();
			 Cursor cursor = db.rawQuery("select * from basicInfo",null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.close();
				return true;
			}else{
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
		
	}
	
	/**
	 * Only the first row is read; null comes back when the table is empty or on error.
	 */
	public String loadBasicInfo(){
		try {
			 
			 SQLiteDatabase db= DatabaseManager.getInstance().getReadableDatabase();
			 Cursor cursor = db.rawQuery("select * from basicInfo",null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					String infoJson = cursor.getString(cursor.getColumnIndex("basicinfojson"));
					cursor.close();
					return infoJson;
				}else{
					cursor.close();
					return null;
				}
				
			}else{
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	
	/**
	 * Deletes every chatSessionsInfo row; message tables are left as they are.
	 */
	public void clearChatSessions(){
		try{
			SQLiteDatabase db= DatabaseManager.getInstance().getWritableDatabase();
       db.delete("chatSessionsInfo", null, null);
		}catch(Exception e){e.printStackTrace();}
	}
	
	
	/**
	 * Removes only the session info rows for this settingId; its stored messages stay in their
	 * table.
	 */
	public void deleteChatSession(String settingId){
      try{
    	  SQLiteDatabase db= DatabaseManager.getInstance().getWritableDatabase();
    	  db.delete("chatSessionsInfo", "settingid=?", new String[] {settingId});
      }catch(Exception e){e.printStackTrace();}
	}
	
}
