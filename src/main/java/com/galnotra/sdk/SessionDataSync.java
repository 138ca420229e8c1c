package com.galnotra.sdk;

public final class SessionDataSync extends DataSyncObserver {
    private SyncDataProvider eventQueue;
    private SyncGate gate;
    private UserManager settings;
    private RequestSender sender;
    private PayloadEncoder encoder;

    protected SessionDataSync(SessionManager sessionManager, UserManager settings, SyncGate gate, RequestSender sender, PayloadEncoder encoder) {
        super("data_type_session");
        this.eventQueue = sessionManager;
        sessionManager.dataObservable.addObserver(this);
        this.gate = gate;
        this.settings = settings;
        this.sender = sender;
        this.encoder = encoder;
    }

    @Override
    public final void sync() {
        if (gate.isSessionSyncAllowed(settings.config.appKey)) {
            eventQueue.applyEncoding(encoder.encode());
            SyncRequest payload = eventQueue.getSyncRequest();
            if (payload != null) {
                sender.send(payload);
            }
        }
    }
}
