package com.nd.android.smartcan.network.exception;

import java.io.IOException;

public class WireParseException extends IOException {

	private static final long serialVersionUID = 4629109360550945761L;

	/**
	 * Creates an exception without a message.
	 */

	public WireParseException() {
		super();
	}

	/**
	 * Creates an exception with a message.
	 */

	public WireParseException(String message) {
		super(message);
	}
}
