/*
 * AnalyticsTask whose execute step calls zzi.b on the stored owner; the zzf instance goes only to
 * the superclass constructor.
 */
package com.galnotra.sdk;

import com.google.android.gms.analytics.internal.zzf;
import com.google.android.gms.analytics.internal.zzi;

public final class ServiceStartTask extends AnalyticsTask {
	final zzi owner;

	public ServiceStartTask(zzi owner, zzf analytics) {
		super(analytics);
		this.owner = owner;
	}

	@Override
	public final void execute() {
    	zzi.b(owner);
	}
}
