/*
 * Runnable holding one zzw request, fixed at construction, which it hands to handleServiceRequest
 * on the owner's dispatcher when run.
 */
package com.galnotra.sdk;

import com.google.android.gms.analytics.internal.zzb;
import com.google.android.gms.analytics.internal.zzw;

public final class ServiceRequestTask implements Runnable {
	final zzb owner;
	final zzw request;

	public ServiceRequestTask(zzb owner, zzw request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public final void run() {
    	zzb.a(owner)
				.handleServiceRequest(request);
	}
}
