/*
 * Opens an input stream for an image URI by choosing a loader from the URI's scheme: network for
 * HTTP(S), local file, content provider, assets or drawable resource. The first getStream follows
 * up to five redirects and wraps the body in a length-aware stream. The cache-file getStream
 * revalidates over HTTP(S). On a 304 it refreshes the stored cache data and throws
 * LocalFileActiveException so the caller keeps its cached file; otherwise it deletes that file and
 * returns the new body. Both network paths record total size, downloaded size and ETag data per
 * URL in three HashMaps on this instance, which callers read and clear through the getters and
 * remove methods.
 */
package com.nostra13.universalimageloader.core.download;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.nd.LocalFileActiveException;
import com.nostra13.universalimageloader.nd.bean.FileCacheData;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.L;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class BaseImageDownloader implements ImageDownloader
{
	/**
	 * Caps how many 3xx hops are followed; after five, the last redirect response itself is read.
	 */
	protected static final int MAX_REDIRECT_COUNT = 5;
	/**
	 * Characters Uri.encode leaves literal so the URL's separators, query and escapes survive;
	 * other characters, such as spaces, are percent-encoded.
	 */
	protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

	/**
	 * In milliseconds: 5 s to connect and 20 s to read, used by the one-argument constructor.
	 */
	public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000;
	public static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000;

	protected static final int BUFFER_SIZE = 32 * 1024;
	/**
	 * The %s receives the full image URI.
	 */
	private static final String ERROR_UNSUPPORTED_SCHEME = "UIL doesn't support scheme(protocol) by default [%s]. " +
			"You should implement this support yourself (BaseImageDownloader" +
			".getStreamFromOtherSource(...))";

	/**
	 * URIs with this prefix are read as contact photos in getStreamFromContent.
	 */
	protected static final String CONTENT_CONTACTS_URI_PREFIX = "content://com.android.contacts/";

	private final String RANGE = "Range";
	private final String CONTENT_RANGE = "Content-Range";

	protected final Context context;
	protected final int connectTimeout;
	protected final int readTimeout;
	
	/**
	 * When set, network failures also log the HTTP status code.
	 */
	private boolean writeLog;

	/**
	 * Keyed by URL; getTotalSize reports 0 for entries that are missing or not positive.
	 */
	private HashMap<String, Long> totalSizeMap = new HashMap<String, Long>();
	private HashMap<String, Long> downloadSizeMap = new HashMap<String, Long>();
	/**
	 * ETag, expiry and Last-Modified data, keyed by the requested image URI.
	 */
	private HashMap<String, FileCacheData> downloadEtagMap = new HashMap<String, FileCacheData>();

	public BaseImageDownloader(Context context)
	{
		// The application context is kept, so a shorter-lived context passed in is not held by the
		// downloader.
		this.context = context.getApplicationContext();
		this.connectTimeout = DEFAULT_HTTP_CONNECT_TIMEOUT;
		this.readTimeout = DEFAULT_HTTP_READ_TIMEOUT;
	}

	public BaseImageDownloader(Context context, int connectTimeout, int readTimeout)
	{
		this.context = context.getApplicationContext();
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	@Override
	public InputStream getStream(String imageUri, Object extra, HashMap<String, String> headers) throws IOException
	{
		InputStream imageStream;

		// Unknown schemes reach getStreamFromOtherSource, which throws unless a subclass overrides
		// it.
		switch (Scheme.ofUri(imageUri))
		{
			case HTTP:
			case HTTPS:
			{
				imageStream = getStreamFromNetwork(imageUri, extra,  headers);
				break;
			}
			case FILE:
			{
				imageStream = getStreamFromFile(imageUri, extra);
				break;
			}
			case CONTENT:
			{
				imageStream = getStreamFromContent(imageUri, extra);
				break;
			}
			case ASSETS:
			{
				imageStream = getStreamFromAssets(imageUri, extra);
				break;
			}
			case DRAWABLE:
			{
				imageStream = getStreamFromDrawable(imageUri, extra);
				break;
			}
			default:
			{
				imageStream = getStreamFromOtherSource(imageUri, extra);
			}
		}

		return imageStream;
	}

	/**
	 * Same dispatch, but HTTP(S) goes through revalidation against cacheFile; the other schemes
	 * ignore cacheFile.
	 */
	@Override
	public InputStream getStream(String imageUri, Object extra, File cacheFile, HashMap<String, String> headers) throws IOException, LocalFileActiveException  {
		InputStream imageStream;

		switch (Scheme.ofUri(imageUri)) {
			case HTTP:
			case HTTPS:
				imageStream = getStreamFromNetworkForResume(imageUri, extra, cacheFile, headers);
				break;
			case FILE:
				imageStream = getStreamFromFile(imageUri, extra);
				break;
			case CONTENT:
				imageStream = getStreamFromContent(imageUri, extra);
				break;
			case ASSETS:
				imageStream = getStreamFromAssets(imageUri, extra);
				break;
			case DRAWABLE:
				imageStream = getStreamFromDrawable(imageUri, extra);
				break;
			default:
				imageStream = getStreamFromOtherSource(imageUri, extra);
		}

		return imageStream;
	}
	
	@Override
	public boolean isWriteLog() {
		return writeLog;
	}

	@Override
	public void setWriteLog(boolean writeLog) {
		this.writeLog = writeLog;
	}

	protected InputStream getStreamFromNetwork(String imageUri, Object extra, HashMap<String, String> headers) throws IOException {
		HttpURLConnection connection = null;
		try {
			connection = createConnection(imageUri, extra, headers);
			int redirectCount = 0;
			// Integer division groups the status codes, so 301, 302 and 307 all give 3; the loop
			// ends on a non-3xx code, a missing Location, or five hops.
			while (connection.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
				String newImageUri = connection.getHeaderField("Location");
				if (TextUtils.isEmpty(newImageUri))
				{
					break;
				}
				redirectCount++;
				connection.disconnect();
				connection = createConnection(newImageUri, extra, headers);
			}
			// Stored under the original imageUri, not the redirect target; an unknown length
			// arrives as -1 and getTotalSize then reports 0.
			setTotalSize(imageUri, connection.getContentLength());
			
			InputStream imageStream = connection.getInputStream();
			return new ContentLengthInputStream(new BufferedInputStream(imageStream, BUFFER_SIZE), connection.getContentLength());
		} catch (IOException e) {
			if (isWriteLog() && (connection != null))
			{
				Logger.e("SelfImageLoader", "@@ BaseImageDownloader.getStreamFromNetwork IOException: url:" + imageUri + " ---httpCode="
						+ connection.getResponseCode());
			}
			if (connection != null) {
				// Drains and closes the error body before the exception is rethrown.
				IoUtils.readAndCloseStream(connection.getErrorStream());
			}
			// The failure is reported, then rethrown unchanged so the caller still sees it.
			L.sendErrorLog(imageUri, extra, headers, e);
			throw e;
		} catch (Exception e) {
			if (isWriteLog() && (connection != null)) {
				Logger.e("SelfImageLoader", "@@ BaseImageDownloader.getStreamFromNetwork Exception: url:" + imageUri + " ---httpCode="
						+ connection.getResponseCode());
			}
			
			L.sendErrorLog(imageUri, extra, headers, e);
			throw e;
		}
	}

	
	/**
	 * A 304 reply only comes back to a conditional request, so any If-None-Match or
	 * If-Modified-Since header must come in through headers, the only request headers set here.
	 */
	protected InputStream getStreamFromNetworkForResume(String imageUri, Object extra, File cacheFile, HashMap<String, String> headers) throws IOException, LocalFileActiveException {
		// Parent and name build two sibling paths: the destination itself and a ".tmp" next to it.
		String path = cacheFile.getParent();
		String fileName = cacheFile.getName();

		HttpURLConnection conn = null;
		FileCacheData fileObject = null;
		try {
			URL url = new URL(Uri.encode(imageUri, ALLOWED_URI_CHARS));
			conn = (HttpURLConnection) url.openConnection();
			if (headers != null && headers.size() > 0) {
				Iterator<Entry<String, String>> iterator = headers.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> entry = iterator.next();
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}

			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.connect();
			conn.setInstanceFollowRedirects(false);
			// Only a 302 is handled here, for one hop; its ETag data is captured before Location
			// is followed, so it reflects the first response.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
				fileObject = saveEtagData(imageUri, conn);
				String location = conn.getHeaderField("Location");
				if (!TextUtils.isEmpty(location)) {
					conn.disconnect();
					url = new URL(Uri.encode(location, ALLOWED_URI_CHARS));
					conn = (HttpURLConnection) url.openConnection();
					if (headers != null && headers.size() > 0) {
						Iterator<Entry<String, String>> iterator = headers.entrySet().iterator();
						while (iterator.hasNext()) {
							Map.Entry<String, String> entry = iterator.next();
							conn.setRequestProperty(entry.getKey(), entry.getValue());
						}
					}

					conn.setConnectTimeout(connectTimeout);
					conn.setReadTimeout(readTimeout);
					conn.connect();
				}
			}

			// -1 means the server sent no length; it is only logged, and the download goes on.
			int contentLength = conn.getContentLength();
			if (contentLength < 0) {
				Logger.e("SelfImageLoader", "@@ BaseImageDownloader contentLength:" + contentLength + "--url:" + conn.getURL() + "conn.getResponseCode():" + conn.getResponseCode());
			}
			
			// Any leftover temp file beside the cache file is deleted.
			File tempFile = new File(path + "/" + fileName + ".tmp");
			if (tempFile.exists()) {
				tempFile.delete();
			}

			// Progress restarts for this URI: total from this response, downloaded 0.
			setTotalSize(imageUri, contentLength);
			setDownloadSize(imageUri, 0);
			File destFile = new File(path + "/" + fileName);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
				// the cached file is still valid: refresh its cache data and let the caller use it
				updateEtagData(imageUri, conn);
				conn.disconnect();
				throw new LocalFileActiveException();
			} else {
				// For any non-304 response the cached file is deleted before the body is returned,
				// so a failed read leaves no stale copy.
				if (destFile.exists()) {
					destFile.delete();
				}
				int redirectCount = 0;
				// Further redirects go through the range-probing createConnection with
				// downloadedSize 0, which records sizes under each redirect URL.
				while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
					String newImageUri = conn.getHeaderField("Location");
					if (TextUtils.isEmpty(newImageUri)) {
						break;
					}
					redirectCount++;
					conn.disconnect();
					conn = createConnection(newImageUri, null, 0, headers);
				}

				// Data from the first 302 takes precedence; otherwise it comes from the final
				// response, and it stays null when that response has no ETag.
				if (fileObject == null) {
					fileObject = saveEtagData(imageUri, conn);
				}

				if (fileObject != null) {
					setDownloadFileCacheData(imageUri, fileObject);
				}

				// Unlike getStreamFromNetwork, the body is not length-wrapped; the length is
				// available through getTotalSize instead.
				return new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
			}
		} catch (Exception e) {

			if (isWriteLog() && (conn != null)) {
				Logger.e("SelfImageLoader", "@@ BaseImageDownloader.getStreamFromNetworkForResume Exception: url:" + imageUri + " ---httpCode="
						+ conn.getResponseCode());
			}
			if (conn != null) {
				// The connection is closed on every failure, including the
				// LocalFileActiveException thrown for a 304.
				conn.disconnect();
			}

			L.sendErrorLog(imageUri, extra, headers, e);
			throw e;
		}
	}

	/**
	 * Returns null unless an ETag is present. Expiry is now plus max-age in ms, with the first
	 * parsable max-age winning; for "no-cache, max-age=600" it is now plus 600000 ms. A max-age
	 * that will not parse keeps the default, and a missing Last-Modified is stored as "".
	 */
	private FileCacheData saveEtagData(String imageUri, HttpURLConnection conn) {

		FileCacheData fileObject = null;
		final String ETAG = "ETag";
		final String CACHE_CONTROL = "Cache-Control";
		final String LAST_MODIFEID = "Last-Modified";

		String eTag = conn.getHeaderField(ETAG);
		if (!StringUtils.isEmpty(eTag)) {
			String cacheControl = conn.getHeaderField(CACHE_CONTROL);
			// defaults to 30 minutes when no usable max-age is given
			long maxAge = 30 * 60 * 1000;
			if (cacheControl != null) {
				String[] directives = cacheControl.split(",");
				for (int i = 0; i < directives.length; i++) {
					String directive = directives[i].trim();
					if (directive.startsWith("max-age=")) {
						try {
							maxAge = Long.parseLong(directive.substring(8)) * 1000;
							break;
						} catch (Exception e) {
						}
					}
				}
			}

			String lastModifyStr = conn.getHeaderField(LAST_MODIFEID);
			if (lastModifyStr == null) {
				lastModifyStr = "";
			}
			fileObject = new FileCacheData(imageUri, new Date(System.currentTimeMillis() + maxAge), eTag,
					lastModifyStr);

		}

		return fileObject;
	}

	/**
	 * Builds a fresh record after a 304 and replaces whatever was stored for the URI; each field
	 * is set only if its header is present. For "max-age=0" the parsed value is 0, so
	 * Access-Control-Max-Age is tried next; if neither is positive, the expiry stays unset.
	 */
	private void updateEtagData(String imageUri, HttpURLConnection conn) {

		FileCacheData fileObject = new FileCacheData();
		fileObject.setUrl(imageUri);
		final String ETAG = "ETag";
		final String CACHE_CONTROL = "Cache-Control";
		final String ACCESS_CONTROL_MAX_AGE = "Access-Control-Max-Age";
		final String LAST_MODIFEID = "Last-Modified";

		String eTag = conn.getHeaderField(ETAG);

		if (!StringUtils.isEmpty(eTag)) {
			fileObject.seteTag(eTag);
		}

		long maxAge = 0;
		String cacheControl = conn.getHeaderField(CACHE_CONTROL);
		if (cacheControl != null) {
			String[] directives = cacheControl.split(",");
			for (int i = 0; i < directives.length; i++) {
				String directive = directives[i].trim();
				if (directive.startsWith("max-age=")) {
					try {
						maxAge = Long.parseLong(directive.substring(8)) * 1000;
						break;
					} catch (Exception e) {
					}
				}
			}
		}

		if (maxAge > 0) {
			fileObject.setExpiredDate(new Date(System.currentTimeMillis() + maxAge));
		} else {
			maxAge = 0;
			String accessControlMaxAge = conn.getHeaderField(ACCESS_CONTROL_MAX_AGE);
			if (accessControlMaxAge != null) {
				try {
					accessControlMaxAge.trim();
					maxAge = Long.parseLong(accessControlMaxAge) * 1000;
				} catch (Exception e) {

				}
			}

			if (maxAge > 0) {
				fileObject.setExpiredDate(new Date(System.currentTimeMillis() + maxAge));
			}
		}

		String lastModifyStr = conn.getHeaderField(LAST_MODIFEID);
		if (!StringUtils.isEmpty(lastModifyStr)) {

			fileObject.setLastModify(lastModifyStr);
		}

		setDownloadFileCacheData(imageUri, fileObject);
	}

	/**
	 * Encodes the URL and applies the caller's headers and the timeouts without connecting; the
	 * request goes out when the caller first reads the response code, headers or body.
	 */
	protected HttpURLConnection createConnection(String url, Object extra, HashMap<String, String> headers)
			throws IOException {
		String encodedUrl = Uri.encode(url, ALLOWED_URI_CHARS);

		HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
		if (headers != null && headers.size() > 0) {
			Iterator<Entry<String, String>> iterator = headers.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);

		return conn;
	}

	/**
	 * Sends a one-byte probe to learn the total length, then, if the server honours ranges,
	 * reopens for the bytes from downloadedSize onward.
	 */
	protected HttpURLConnection createConnection(String url, Object extra, long downloadedSize, HashMap<String, String> headers) throws IOException {
		String encodedUrl = Uri.encode(url, ALLOWED_URI_CHARS);

		HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
		// probe with a one-byte range request to learn the total length
		conn.setRequestProperty("RANGE", "bytes=0-0");
		if (headers != null && headers.size() > 0) {
			Iterator<Entry<String, String>> iterator = headers.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}

		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);

		String allRange;
		// Reading a header field makes the connection send the probe request implicitly.
		allRange = conn.getHeaderField(CONTENT_RANGE);
		// No Content-Range means the server ignored the range, so the probe connection is returned
		// as is, with its own Content-Length recorded.
		if (TextUtils.isEmpty(allRange)) {
			setTotalSize(url, conn.getContentLength());
		} else {
			// For "bytes 0-0/1234" the total is 1234; the new request then asks for "bytes=0-"
			// when downloadedSize is 0, which is the whole body.
			long contentLength = getTotalLength(allRange);
			setTotalSize(url, contentLength);

			conn.disconnect();
			conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
			conn.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
			if (headers != null && headers.size() > 0) {
				Iterator<Entry<String, String>> iterator = headers.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> entry = iterator.next();
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
		}

		// Recorded under the url passed in, which on the resume path is the redirect target.
		setDownloadSize(url, downloadedSize);

		return conn;
	}

	protected InputStream getStreamFromFile(String imageUri, Object extra) throws IOException
	{
		// Strips the file scheme prefix to leave a local path; the length cast to int gives
		// ContentLengthInputStream its size.
		String filePath = Scheme.FILE.crop(imageUri);
		BufferedInputStream imageStream = new BufferedInputStream(new FileInputStream(filePath), BUFFER_SIZE);
		return new ContentLengthInputStream(imageStream, (int) new File(filePath).length());
	}

	protected InputStream getStreamFromContent(String imageUri, Object extra) throws FileNotFoundException
	{
		ContentResolver res = context.getContentResolver();

		Uri uri = Uri.parse(imageUri);
		// Video items yield a thumbnail instead of the video stream; the last path segment must be
		// a numeric id, or Long.valueOf throws NumberFormatException.
		if (isVideoUri(uri))
		{
			Long origId = Long.valueOf(uri.getLastPathSegment());
			Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(res, origId, MediaStore.Images.Thumbnails.MINI_KIND, null);
			if (bitmap != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument 0 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
				return new ByteArrayInputStream(bos.toByteArray());
			}
		}
		else if (imageUri.startsWith(CONTENT_CONTACTS_URI_PREFIX))
		{
			// Android returns null here when the contact has no photo.
			return ContactsContract.Contacts.openContactPhotoInputStream(res, uri);
		}

		// Also reached when a video thumbnail comes back null.
		return res.openInputStream(uri);
	}

	protected InputStream getStreamFromAssets(String imageUri, Object extra) throws IOException
	{
		String filePath = Scheme.ASSETS.crop(imageUri);
		return context.getAssets().open(filePath);
	}

	protected InputStream getStreamFromDrawable(String imageUri, Object extra)
	{
		String drawableIdString = Scheme.DRAWABLE.crop(imageUri);
		// The remainder after the drawable scheme must be a numeric resource id; anything else
		// throws NumberFormatException.
		int drawableId = Integer.parseInt(drawableIdString);
		return context.getResources().openRawResource(drawableId);
	}

	protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException
	{
		// Subclasses override this to support additional schemes.
		throw new UnsupportedOperationException(String.format(ERROR_UNSUPPORTED_SCHEME, imageUri));
	}

	private boolean isVideoUri(Uri uri)
	{
		// A null MIME type counts as not video.
		String mimeType = context.getContentResolver().getType(uri);
		if (mimeType == null)
		{
			return false;
		}
		return mimeType.startsWith("video/");
	}

	@Override
	public long getTotalSize(String url) {
		long totalSize = 0;
		// Missing, zero or negative values all read as 0; a stored -1 for an unknown length gives
		// 0.
		if (totalSizeMap != null && totalSizeMap.size() > 0) {
			Long tempLong = totalSizeMap.get(url);
			if (tempLong != null && tempLong > 0) {
				totalSize = tempLong;
			}
		}
		return totalSize;
	}

	@Override
	public void setTotalSize(String url, long totalSize) {
		if (totalSizeMap != null)
		{
			totalSizeMap.put(url, totalSize);
		}
	}

	@Override
	public long getDownloadSize(String url) {
		long downloadSize = 0;
		// Follows the same rule as getTotalSize: anything that is not positive reads as 0.
		if (downloadSizeMap != null && downloadSizeMap.size() > 0) {
			Long tempLong = downloadSizeMap.get(url);
			if (tempLong != null && tempLong > 0) {
				downloadSize = tempLong;
			}
		}
		return downloadSize;
	}

	@Override
	public void setDownloadSize(String url, long downLoadSize) {
		if (downloadSizeMap != null)
		{
			downloadSizeMap.put(url, downLoadSize);
		}
	}

	@Override
	public void setDownloadFileCacheData(String url, FileCacheData data) {
		if (downloadEtagMap != null) {
			downloadEtagMap.put(url, data);
		}
	}

	@Override
	public FileCacheData getDownloadFileCacheData(String url) {
		if (downloadEtagMap != null) {
			return downloadEtagMap.get(url);
		} else {
			return null;
		}
	}

	@Override
	public void removeSizeMap(String url) {
		// Clears only the two size entries; ETag data stays until removeEtag is called.
		if (totalSizeMap != null) {
			totalSizeMap.remove(url);
		}

		if (downloadSizeMap != null) {
			downloadSizeMap.remove(url);
		}
	}

	@Override
	public void removeEtag(String url) {
		if (downloadEtagMap != null) {
			downloadEtagMap.remove(url);
		}
	}

	// parses the total length after '/' in a Content-Range value such as "bytes 0-0/1234"
	protected long getTotalLength(String allRange) {
		long result = 0L;
		try {
			result = Long.parseLong(allRange.substring(allRange.indexOf('/') + 1), 10);
		} catch (Exception e) {
		}
		return result;
	}

}
