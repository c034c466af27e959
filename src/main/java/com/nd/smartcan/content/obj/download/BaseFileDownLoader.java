/*
 * Opens a download stream for a URI: HTTP and HTTPS URIs are fetched over the network, and any
 * other scheme goes to getStreamFromOtherSource, which throws unless a subclass overrides it. Each
 * network attempt goes through request, which builds a CsRequest with this instance's timeouts,
 * the caller's headers and an identity Accept-Encoding. A 3xx reply arrives as a NetworkException,
 * and getStreamFromNetwork follows its Location header without retries, up to MAX_REDIRECT_COUNT
 * times, rethrowing anything else. The final body is wrapped in a 32 KB buffered stream tagged
 * with the entity's content length.
 */
package com.nd.smartcan.content.obj.download;

import android.text.TextUtils;
import android.util.Log;

import com.nd.android.smartcan.network.exception.NetworkException;
import com.nd.android.smartcan.network.retry.RetryPolicy;
import com.nd.smartcan.content.base.request.CsRequest;
import com.nd.smartcan.content.obj.utils.RequestUtil;
import com.nd.smartcan.datatransfer.assist.ContentLengthInputStream;
import com.nd.smartcan.datatransfer.download.IFileDownloader;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class BaseFileDownLoader implements IFileDownloader {

	public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000; // milliseconds
	public static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000; // milliseconds

	private static final String ERROR_UNSUPPORTED_SCHEME = "UIL doesn't support scheme(protocol) by default [%s]. You should implement this support yourself (BaseFileDownLoader.getStreamFromOtherSource(...))";

	/** {@value} */
	protected static final int MAX_REDIRECT_COUNT = 3;
	/** {@value} */
	protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
	/** {@value} */
	protected static final int BUFFER_SIZE = 32 * 1024; // 32 Kb

	private static final String TAG = BaseFileDownLoader.class.getSimpleName();

	/**
	 * The only constructor sets both timeouts to the defaults, so every request from an instance
	 * uses 5 s to connect and 20 s to read.
	 */
	private final int connectTimeout;
	private final int readTimeout;

	public BaseFileDownLoader() {
        connectTimeout = DEFAULT_HTTP_CONNECT_TIMEOUT;
        readTimeout    = DEFAULT_HTTP_READ_TIMEOUT;
	}

	@Override
	public ContentLengthInputStream getStream(String imageUri, Object extra, Map<String, Object> headers) throws Exception {
		switch (Scheme.ofUri(imageUri)) {
			case HTTP:
			case HTTPS:
				return getStreamFromNetwork(imageUri, headers);
			default:
				return getStreamFromOtherSource(imageUri, extra);
		}

	}

	/**
	 * Always throws UnsupportedOperationException with the URI in the message; subclasses override
	 * it to read non-HTTP sources.
	 */
	protected ContentLengthInputStream getStreamFromOtherSource(String imageUri, Object extra) throws Exception {
		throw new UnsupportedOperationException(String.format(ERROR_UNSUPPORTED_SCHEME, imageUri));
	}

	protected ContentLengthInputStream getStreamFromNetwork(String imageUri, Map<String, Object> headers) throws Exception {
		HttpResponse response = null;
		RetryPolicy retryPolicy = null;
		// retryPolicy stays null for the first attempt, so CsRequest keeps its own default policy;
		// only followed redirects switch it to NONE.
		String curRequest = imageUri;
		int redirectCount = 0;
		do {
			try {
				response = request(curRequest, headers, retryPolicy);
			} catch (NetworkException exp) {
				HttpResponse errorResponse = exp.getResponse();
				// Dividing the status by 100 matches the whole 300–399 range.
				if (null != errorResponse && (errorResponse.getStatusLine().getStatusCode() / 100) == 3) {// 重定向了
					Log.i(TAG, "重定向");
					Header locationHeader = errorResponse.getFirstHeader("Location");
					// redirectCount++ runs only when a usable Location exists and compares the old
					// value: redirects one to three pass at counts 0, 1 and 2, and a fourth fails
					// at 3 and falls through to the rethrow.
					if (null != locationHeader && !TextUtils.isEmpty(locationHeader.getValue()) && redirectCount++ < MAX_REDIRECT_COUNT) {
						curRequest = locationHeader.getValue();
						// 重定向请求不需要重试
						retryPolicy = RetryPolicy.NONE;
						Log.i(TAG, "Location=" + curRequest);
						// response is still null here, so the while test loops and requests the
						// new location.
						continue;

					}
				}
				// Non-redirect failures, redirects without a Location and redirects over the limit
				// all propagate to the caller.
				throw exp;

			}
		} while (null == response);

		HttpEntity entity = response.getEntity();
		InputStream imageStream = response.getEntity().getContent();
        return new ContentLengthInputStream(new BufferedInputStream(imageStream, BUFFER_SIZE) , entity.getContentLength());
	}

	private HttpResponse request(String url, Map<String, Object> headers, RetryPolicy retryPolicy) throws Exception {
		CsRequest request = new CsRequest(url, connectTimeout, readTimeout);
		if (null != retryPolicy) {
			request.setRetryPolicy(retryPolicy);
		}

		request.addHeaders(RequestUtil.map2HeaderList(headers), false);
		// Set after the caller's headers; identity asks the server for an uncompressed body, so
		// the bytes read match the entity's content length.
		request.addHeader("Accept-Encoding", "identity");
		HttpResponse response = request.requestForHttpResponse(0);

		return response;
	}

}
