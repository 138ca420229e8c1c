/*
 * Observer that syncs sessions when the session manager reports a change, using the gate's
 * session-specific check for the current app key rather than the general one.
 */
package com.galnotra.sdk;

public final class SessionDataSync extends DataSyncObserver {
    private SyncDataProvider provider;
    private SyncGate gate;
    private UserManager userManager;
    private RequestSender sender;
    private PayloadEncoder encoder;

    protected SessionDataSync(SessionManager sessionManager, UserManager userManager, SyncGate gate, RequestSender sender, PayloadEncoder encoder) {
        super("data_type_session");
        this.provider = sessionManager;
        sessionManager.dataObservable.addObserver(this);
        this.gate = gate;
        this.userManager = userManager;
        this.sender = sender;
        this.encoder = encoder;
    }

    @Override
    public final void sync() {
        if (gate.isSessionSyncAllowed(userManager.config.appKey)) {
            // Same order as the other syncs: apply the encoder's output first, then build the
            // request, and send only when one exists.
            provider.applyEncoding(encoder.encode());
            SyncRequest payload = provider.getSyncRequest();
            if (payload != null) {
                sender.send(payload);
            }
        }
    }
}
