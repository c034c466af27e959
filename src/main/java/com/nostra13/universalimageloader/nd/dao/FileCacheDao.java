/*
 * Keeps per-URL cache validation data (ETag, last-modified value, expiry date) through one
 * statically held DAO, with every operation a static wrapper. A write looks up the URL first, then
 * inserts or updates; expiry checks compare the stored date with the current time.
 */
package com.nostra13.universalimageloader.nd.dao;

import android.database.SQLException;

import com.nd.smartcan.frame.dao.OrmDao;
import com.nostra13.universalimageloader.nd.bean.FileCacheData;

import java.util.Date;
import java.util.List;

public class FileCacheDao extends OrmDao<FileCacheData, String>
{
	static FileCacheDao eTagDao=new FileCacheDao();

	private FileCacheDao(){}
	
    /**
     * 转义数据库中的字符串常量，主要是'单引号
     * 
     * @param str 需要转义的字符串
     * @return 已经转义的字符串
     * **/
	public static String sqliteEscape(String str)
	{
		 str = str.replace("'", "''");//单引号转义成两个单引号
		 return str;
	}
	 
	public static FileCacheData queryByUrl(String url)
	{
		try
		{
			// The URL is escaped before querying; the first matching row is returned.
			List<FileCacheData> list=eTagDao.query("url",sqliteEscape(url));
			if(list==null)
				return null;
			if(list.size()>0)
				return list.get(0);
		}
		catch (SQLException e)
		{
		}
		
		// An SQL error and a missing row both yield null, so callers cannot tell them apart.
		return null;
	}
	
	
	/** 插入或者更新一条数据
	 */
	public static boolean createOrUpdate(FileCacheData msg) {
		if (msg ==null)
			return false;
		
		boolean result = true;

    	if (queryByUrl(msg.getUrl())==null)//不存在记录，新增
		{
			result = eTagDao.insert(msg);
		} 
		else
		{
			int updatedRows=eTagDao.update(msg);
			// An update counts as success only when exactly one row changed.
			if(updatedRows!=1)
				result=false;
		}

		return result;
	}
	
	
    /**
     * 根据过期时间，判定缓存项是否过期
     */
	public static boolean isURLExpried(String url)
	{
		FileCacheData data= queryByUrl(url);
		if(data!=null)
		{
	    	 Date now=new Date();
	    	 return now.after(data.getExpiredDate());			
		}
		// A URL with no stored record is reported as not expired.
		return false;
	}

    /**
     * 根据过期时间，判定缓存项是否过期
     */
	public static boolean checkURLExpried(FileCacheData data)
	{
		if(data!=null)
		{
	    	 Date now=new Date();
	    	 return now.after(data.getExpiredDate());			
		}
		return false;
	}
	
	public static boolean deleteRecord(String url)
	{
		// Deletes by a record carrying only the URL, which is the id field; true only when exactly
		// one row was removed.
		return eTagDao.delete(new FileCacheData(url, null, null, null)) == 1;
	}
}
