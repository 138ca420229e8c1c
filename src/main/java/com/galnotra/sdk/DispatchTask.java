/*
 * Runnable that, when run, asks the owner's Dispatcher to dispatch; the dispatcher is fetched at
 * run time, not at construction.
 */
package com.galnotra.sdk;

import com.google.android.gms.analytics.internal.zzb;

public final class DispatchTask implements Runnable {
	final zzb owner;
	final boolean force;

	public DispatchTask(zzb owner, boolean force) {
		this.owner = owner;
		this.force = force;
	}

	@Override
	public final void run() {
    	Dispatcher dispatcher = zzb.a(owner);
    	dispatcher.dispatch();
	}
}
