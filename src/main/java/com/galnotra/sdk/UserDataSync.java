/*
 * Observer that syncs user data on change while the gate allows syncing for the user's app key,
 * encoding the provider before building and sending its request.
 */
package com.galnotra.sdk;

public final class UserDataSync extends DataSyncObserver {
    private SyncDataProvider provider;
    private SyncGate gate;
    private RequestSender sender;
    private PayloadEncoder encoder;

    protected UserDataSync(UserManager userManager, SyncGate gate, RequestSender sender, PayloadEncoder encoder) {
        super("data_type_user");
        userManager.dataObservable.addObserver(this);
        this.provider = userManager;
        this.gate = gate;
        this.sender = sender;
        this.encoder = encoder;
    }

    @Override
    public final void sync() {
        // The cast cannot fail because the constructor only stores a UserManager here.
        if (gate.isSyncAllowed(((UserManager)provider).config.appKey)) {
            provider.applyEncoding(encoder.encode());
            SyncRequest payload = provider.getSyncRequest();
            if (payload != null) {
                sender.send(payload);
            }
        }
    }
}
