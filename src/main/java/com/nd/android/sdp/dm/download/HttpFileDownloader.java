/*
 * Downloads a URL into a file, resuming after any bytes already saved. It opens a stream with the
 * chosen fetcher and passes it to FileUtils2.saveStream, with a bridge back to the caller's
 * callback.
 */
package com.nd.android.sdp.dm.download;

import com.nd.android.sdp.dm.fetcher.OkHttpFetcher;
import com.nd.android.sdp.dm.fetcher.StreamFetcher;
import com.nd.android.sdp.dm.util.FileUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpFileDownloader implements FileDownloader {

	public static Class<? extends StreamFetcher> DEFAULT_DOWNLOADER_CLASS = OkHttpFetcher.class;

	@Override
	public boolean download(String url, File savePath,
			Class<? extends StreamFetcher> fetcherClass, Map<String, String> extHeaders,DownloadCallback callback)
			throws Throwable {
		// 计算偏移
		long fileOffset = 0;
		if (savePath.exists()) {
			fileOffset = savePath.length();
			if (extHeaders == null) {
				extHeaders = new HashMap<String, String>();
			}
			// A 2048-byte file sends "bytes=2048-" and writing resumes at offset 2048; a map
			// passed in by the caller is changed in place.
			extHeaders.put("Range", "bytes=" + fileOffset + "-");
		}

		Class<? extends StreamFetcher> classCreator = fetcherClass == null ? DEFAULT_DOWNLOADER_CLASS
				: fetcherClass;
				
		// The fetcher class needs a public no-argument constructor.
		StreamFetcher streamFetch = classCreator.newInstance();
		return FileUtils2.saveStream(
				streamFetch.openStream(url, extHeaders), savePath, 100 * 1024,
				fileOffset, streamFetch.getContentLength(),ProgressBridge.wrap(callback));
	}

	/**
	 * When cancelled, skips onProgress and returns false, which makes saveStream stop and return
	 * false.
	 */
	static boolean reportProgress(DownloadCallback callback, long downloadedSize,
			long totalSize) {
		boolean cancelled = callback.isCancelled();
		if (!cancelled) {
			callback.onProgress(downloadedSize, totalSize);
		}
		return !cancelled;
	}

}
