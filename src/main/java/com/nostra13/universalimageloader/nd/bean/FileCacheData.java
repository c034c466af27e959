package com.nostra13.universalimageloader.nd.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite maps this class to the FileCacheData table, one column per annotated field.
 */
@DatabaseTable(tableName = "FileCacheData")
public class FileCacheData
{
	
	/**
	 * The URL is the primary key, so there is at most one row per URL.
	 */
	@DatabaseField(id = true)
	String url=null;
	
	@DatabaseField
	String eTag=null;
	
	@DatabaseField
	String lastModify=null;
	
	@DatabaseField
	Date expiredDate=null;

	/**
	 * ORMLite needs this no-argument constructor to build objects when reading rows.
	 */
	public FileCacheData()
	{
	}
	
	/**
	 * Order is url, expiry, eTag, lastModify; both tags are strings, so swapping them still
	 * compiles.
	 */
	public FileCacheData(String url,Date expiredDate,String eTag,String lastModify)
	{
		this.expiredDate=expiredDate;
		this.eTag=eTag;
		this.url=url;
		this.lastModify=lastModify;
	}

	/**
	 * @return the url
	 */
	public String getUrl()
	{
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * @return the eTag
	 */
	public String geteTag()
	{
		return eTag;
	}

	/**
	 * @param eTag the eTag to set
	 */
	public void seteTag(String eTag)
	{
		this.eTag = eTag;
	}

	/**
	 * @return the expiredDate
	 */
	public Date getExpiredDate()
	{
		return expiredDate;
	}

	/**
	 * @param expiredDate the expiredDate to set
	 */
	public void setExpiredDate(Date expiredDate)
	{
		this.expiredDate = expiredDate;
	}

	/**
	 * @return the lastModify
	 */
	public String getLastModify()
	{
		return lastModify;
	}

	/**
	 * @param lastModify the lastModify to set
	 */
	public void setLastModify(String lastModify)
	{
		this.lastModify = lastModify;
	}

}
