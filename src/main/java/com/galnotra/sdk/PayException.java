package com.galnotra.sdk;

@SuppressWarnings("serial")
public final class PayException extends Exception {

	private static final long SERIAL_VERSION = 1L;

	public PayException() {
		super();
	}

	public PayException(String message) {
		super(message);
	}
}
