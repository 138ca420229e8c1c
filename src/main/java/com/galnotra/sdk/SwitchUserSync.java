/*
 * Observer that syncs user-switch data on change, gated by a check that takes no app key, then
 * encodes, builds and sends the request if there is one.
 */
package com.galnotra.sdk;

public final class SwitchUserSync extends DataSyncObserver {
    private SyncDataProvider provider;
    private SyncGate gate;
    private RequestSender sender;
    private PayloadEncoder encoder;

    protected SwitchUserSync(SwitchUserManager userManager, SyncGate gate, RequestSender sender, PayloadEncoder encoder) {
        super("data_type_switch_user");
        userManager.dataObservable.addObserver(this);
        this.provider = userManager;
        this.gate = gate;
        this.sender = sender;
        this.encoder = encoder;
    }

    @Override
    public final void sync() {
        if (gate.isSwitchUserSyncAllowed()) {
            // The encoding is set on the provider before its request is built.
            provider.applyEncoding(encoder.encode());
            SyncRequest payload = provider.getSyncRequest();
            if (payload != null) {
                sender.send(payload);
            }
        }
    }
}
