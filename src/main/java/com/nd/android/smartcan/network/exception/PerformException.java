package com.nd.android.smartcan.network.exception;

import org.apache.http.HttpResponse;

/**
 * Base for failures while performing a request. It may hold the HTTP response that was received,
 * and callers should test hasResponse before reading it.
 */
public class PerformException extends Exception {
	
	/**
	 * Set only by the two HttpResponse constructors; every other constructor leaves it null.
	 */
	protected HttpResponse response;

	public HttpResponse getResponse() {
		return response;
	}
	
	public boolean hasResponse() {
		return null != response;
	}

	public PerformException(HttpResponse response) {
		super();
		this.response = response;
	}
	
	public PerformException(HttpResponse response, Throwable cause) {
		super(cause);
		this.response = response;
	}

	public PerformException(String detailMessage) {
		super(detailMessage);
	}

	public PerformException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public PerformException(Throwable throwable) {
		super(throwable);
	}

	public PerformException() {
	}
	
}
