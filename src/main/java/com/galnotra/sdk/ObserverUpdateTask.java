/*
 * Runnable posted to an observer's Handler. It replays one notification by calling updateInternal
 * with the subject and payload captured at notify time.
 */
package com.galnotra.sdk;

final class ObserverUpdateTask implements Runnable {
	final AbstractObserver observer;
	final ObservableSubject subject;
	final Object payload;

	ObserverUpdateTask(AbstractObserver observer, ObservableSubject subject, Object payload) {
		this.observer = observer;
		this.subject = subject;
		this.payload = payload;
	}

	@Override
	public final void run() {
		observer.updateInternal(subject, payload);
	}
}
