/*
 * Runnable that calls handleRequest on the owner's dispatcher each time it runs.
 */
package com.galnotra.sdk;

import com.google.android.gms.analytics.internal.zzb;

public final class RequestTask implements Runnable {
	final zzb owner;

	public RequestTask(zzb owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
    	zzb.a(owner)
				.handleRequest();
	}
}
