/*
 * Uncaught-exception handler that logs each thread failure, with its throwable, through the logger
 * returned by the owner's zzzj.
 */
package com.galnotra.sdk;

import com.google.android.gms.analytics.internal.zzaf;
import com.google.android.gms.analytics.internal.zzf;

public final class JobFailureHandler implements Thread.UncaughtExceptionHandler {
	final zzf owner;

	public JobFailureHandler(zzf owner) {
		this.owner = owner;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable e) {
        zzaf logger = owner.zzzj();
        // If zzzj returns no logger, the exception is dropped without any record.
        if(logger != null) {
            logger.zze("Job execution failed", e);
        }
	}
}
