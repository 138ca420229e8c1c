/*
 * Callable wrapper that drains the owner's dispatcher when called, for code that expects a
 * Callable rather than a Runnable.
 */
package com.galnotra.sdk;

import com.google.android.gms.analytics.internal.zzb;

import java.util.concurrent.Callable;

public final class DrainCallable implements Callable {
	final zzb owner;

	public DrainCallable(zzb owner) {
		this.owner = owner;
	}

	/**
	 * The Void result is always null.
	 */
	private Void flush() {
    	zzb.a(owner)
			.drain();
		return null;
	}

	@Override
	public final Object call() {
    	return flush();
	}
}
