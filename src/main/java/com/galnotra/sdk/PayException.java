/*
 * Plain checked exception for payment errors, with an optional message and no cause.
 */
package com.galnotra.sdk;

@SuppressWarnings("serial")
public final class PayException extends Exception {

	private static final long serialVersionUID = 1L;

	public PayException() {
		super();
	}

	public PayException(String message) {
		super(message);
	}
}
