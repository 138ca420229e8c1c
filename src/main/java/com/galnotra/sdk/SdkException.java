/*
 * SDK exception type built on SdkRuntimeException. Code outside this class can only create it
 * empty or with a message, because both constructors that take a cause are private.
 */
package com.galnotra.sdk;

public final class SdkException extends SdkRuntimeException {
	static final long serialVersionUID = 1L;

	public SdkException() {
	}

	public SdkException(String detailMessage) {
		super(detailMessage);
	}

	private SdkException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}

	private SdkException(Throwable cause) {
		super(cause);
	}

}
