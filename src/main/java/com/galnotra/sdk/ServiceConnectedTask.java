/*
 * Runnable carrying the ComponentName given at construction; when run, it passes that component
 * and the outer zzi instance of owner to zzi.a.
 */
package com.galnotra.sdk;

import android.content.ComponentName;

import com.google.android.gms.analytics.internal.zzi;

public final class ServiceConnectedTask implements Runnable {
	final zzi.zza owner;
	final ComponentName component;

	public ServiceConnectedTask(zzi.zza owner, ComponentName component) {
		this.owner = owner;
		this.component = component;
	}

	@Override
	public final void run() {
    	zzi.a(owner.this$0, component);
	}
}
