/*
 * Declares the loader's download contract, bookkeeping kept per URL, and the Scheme enum that
 * classifies and rewrites URIs by their prefix. The two-argument getStream is a default that
 * forwards with null headers, so implementers supply only the header and cache-file variants.
 * Size, progress and cache-data accessors are keyed by URL, and removeSizeMap and removeEtag drop
 * the entries for one URL.
 */
package com.nostra13.universalimageloader.core.download;

import com.nostra13.universalimageloader.nd.LocalFileActiveException;
import com.nostra13.universalimageloader.nd.bean.FileCacheData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

/**
 * The project's image downloader: streams by URI with request headers, resumes into a cache file,
 * and keeps per-URL sizes and ETag data. {@link #getStream(String, Object)} is the loader's plain call.
 */
public interface ImageDownloader {

	default InputStream getStream(String imageUri, Object extra) throws IOException {
		return getStream(imageUri, extra, (HashMap<String, String>) null);
	}

	InputStream getStream(String imageUri, Object extra, HashMap<String, String> headers) throws IOException;

	InputStream getStream(String imageUri, Object extra, File cacheFile, HashMap<String, String> headers)
			throws IOException, LocalFileActiveException;

	boolean isWriteLog();

	void setWriteLog(boolean writeLog);

	long getTotalSize(String url);

	void setTotalSize(String url, long totalSize);

	long getDownloadSize(String url);

	void setDownloadSize(String url, long downLoadSize);

	void setDownloadFileCacheData(String url, FileCacheData data);

	FileCacheData getDownloadFileCacheData(String url);

	void removeSizeMap(String url);

	void removeEtag(String url);

	/** Represents supported schemes(protocols) of URI. */
	enum Scheme {
		HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

		private String scheme;
		private String uriPrefix;

		Scheme(String scheme) {
			this.scheme = scheme;
			uriPrefix = scheme + "://";
		}

		public static Scheme ofUri(String uri) {
			if (uri != null) {
				// Constants are tested in declared order and the first prefix match wins; UNKNOWN
				// is the fallback for a null or unmatched URI.
				for (Scheme s : values()) {
					if (s.belongsTo(uri)) {
						return s;
					}
				}
			}
			return UNKNOWN;
		}

		private boolean belongsTo(String uri) {
			return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
		}

		public String wrap(String path) {
			return uriPrefix + path;
		}

		public String crop(String uri) {
			if (!belongsTo(uri)) {
				throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
			}
			return uri.substring(uriPrefix.length());
		}
	}
}
