/*
 * Marks a request that timed out. It is built only from messages or causes, so it never carries an
 * HTTP response.
 */
package com.nd.android.smartcan.network.exception;

public class TimeoutException extends PerformException {

	public TimeoutException(String detailMessage) {
		super(detailMessage);
	}

	public TimeoutException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public TimeoutException(Throwable throwable) {
		super(throwable);
	}

	public TimeoutException() {
	}

}
