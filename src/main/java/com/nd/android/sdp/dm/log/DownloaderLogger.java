package com.nd.android.sdp.dm.log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends Serializable, so implementations and their fields must be serializable.
 */
public interface DownloaderLogger extends Serializable {
	/**
	 * 重试日志
	 *
	 * @param url 下载路径
	 * @param params  下载参数列表
	 * @param e 异常原因
	 * @param retryTime 已经重试次数
	 */
	void logRetry(String url, Map<String, String> params, Throwable e, int retryTime);

	/**
	 * 重试成功日志
	 *
	 * @param url 下载路径
	 * @param params  下载参数列表
	 * @param retryTime 已经重试次数
	 */
	void logRetrySuccess(String url, HashMap<String, String> params, int retryTime);
}
