/*
 * Reports a call that came back without a usable result, and can carry a numeric status code.
 */
package com.nd.android.smartcan.network.exception;

public class NullReturnException extends Exception {
	private static final long serialVersionUID = -2623309261327598087L;

	/**
	 * Stays -1 unless one of the two constructors taking statusCode is used, so callers can tell a
	 * supplied code from none.
	 */
	private int statusCode = -1;
	
	public NullReturnException(Exception e) {
		super(e);
	}
	
	public NullReturnException(String message) {
		super(message);
	}
	
	public NullReturnException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}
	
	public NullReturnException(String message, Exception e) {
		super(message, e);
	}
	
	public NullReturnException(String message, Exception e, int statusCode) {
		super(message, e);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
