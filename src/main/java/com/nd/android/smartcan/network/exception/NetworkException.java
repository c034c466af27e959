/*
 * Signals a failure while accessing the network. It adds no state of its own, so every constructor
 * passes straight through to PerformException, which keeps any HTTP response.
 */
package com.nd.android.smartcan.network.exception;

import org.apache.http.HttpResponse;

/**
 * 访问网络过程抛出的异常
 */
public class NetworkException extends PerformException {

	public NetworkException(HttpResponse response) {
		super(response);
	}
	
	public NetworkException(HttpResponse response, Throwable cause) {
		super(response, cause);
	}
	
	public NetworkException(String detailMessage) {
		super(detailMessage);
	}

	public NetworkException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NetworkException(Throwable throwable) {
		super(throwable);
	}

	public NetworkException() {
	}

}
