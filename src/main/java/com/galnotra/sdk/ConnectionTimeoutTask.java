package com.galnotra.sdk;

import com.google.android.gms.analytics.internal.zzac;
import com.google.android.gms.analytics.internal.zzi;

/**
 * Runs after a connection timeout; if the service is still not marked as connected,
 * logs it and hands the late connection over.
 */

public final class ConnectionTimeoutTask implements Runnable {
	final zzi.zza owner;
	final zzac connection;

	public ConnectionTimeoutTask(zzi.zza owner, zzac connection) {
		this.owner = owner;
		this.connection = connection;
	}

	@Override
	public final void run() {
    	// Acts only while owner.this$0 still reports not connected; otherwise the late connection
    	// is ignored.
    	if(!owner.this$0.isConnected()) {
            owner.this$0.zzei("Connected to service after a timeout");
            zzi.a(owner.this$0, connection);
        }
	}
}
