/*
 * Observer that syncs queued analytics events when the event manager reports a change, but only
 * while the gate allows syncing for the current app key.
 */
package com.galnotra.sdk;

public final class EventDataSync extends DataSyncObserver {
    private SyncDataProvider eventQueue;
    private SyncGate gate;
    private UserManager userManager;
    private RequestSender sender;
    private PayloadEncoder encoder;

    public EventDataSync(AnalyticsEventManager eventManager, SyncGate gate, UserManager userManager, RequestSender sender, PayloadEncoder encoder) {
        super("data_type_analytics_event");
        this.eventQueue = eventManager;
        eventManager.dataObservable.addObserver(this);
        this.gate = gate;
        this.userManager = userManager;
        this.sender = sender;
        this.encoder = encoder;
    }

    @Override
    public final void sync() {
        if (gate.isSyncAllowed(userManager.config.appKey)) {
            // The encoding is applied to the queue before the request is built; when no request
            // comes back, nothing is sent.
            eventQueue.applyEncoding(encoder.encode());
            SyncRequest payload = eventQueue.getSyncRequest();
            if (payload != null) {
                sender.send(payload);
            }
        }
    }
}
