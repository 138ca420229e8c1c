/*
 * Runnable holding one zzab payload, fixed at construction, which it passes to the owner's
 * dispatcher through dispatchItem when run.
 */
package com.galnotra.sdk;

import com.google.android.gms.analytics.internal.zzab;
import com.google.android.gms.analytics.internal.zzb;

public final class ItemDispatchTask implements Runnable {
	final zzb owner;
	final zzab payload;

	public ItemDispatchTask(zzb owner, zzab payload) {
		this.owner = owner;
		this.payload = payload;
	}

	@Override
	public final void run() {
    	zzb.a(owner)
				.dispatchItem(payload);
	}
}
