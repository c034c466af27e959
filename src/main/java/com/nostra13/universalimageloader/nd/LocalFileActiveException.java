/*
 * Checked exception marking a local file as active, so it must be downloaded again and cached;
 * constructors only forward message and cause.
 */
package com.nostra13.universalimageloader.nd;

/**
 * 表明是本地文件，他是活动的，需要重新下载，缓存到本地
 */
public class LocalFileActiveException extends Exception
{

	/** <默认构造函数> */
	public LocalFileActiveException()
	{
	}

	public LocalFileActiveException(String detailMessage)
	{
		super(detailMessage);
	}

	public LocalFileActiveException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public LocalFileActiveException(Throwable throwable)
	{
		super(throwable);
	}

}
