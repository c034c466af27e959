/*
 * Narrows NetworkException to the no-connection case. It is built only from messages or causes, so
 * getResponse stays null and hasResponse returns false.
 */
package com.nd.android.smartcan.network.exception;

public class NoConnectionException extends NetworkException {

	public NoConnectionException() {
	}

	public NoConnectionException(String detailMessage) {
		super(detailMessage);
	}

	public NoConnectionException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NoConnectionException(Throwable throwable) {
		super(throwable);
	}

}
