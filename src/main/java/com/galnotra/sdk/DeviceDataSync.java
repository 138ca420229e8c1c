/*
 * Observer that, when device data changes, sends the device manager's sync request if there is
 * one, with no gate check and no payload encoding. The string passed to the superclass names this
 * data type.
 */
package com.galnotra.sdk;

public final class DeviceDataSync extends DataSyncObserver {
    private SyncDataProvider provider;
    private RequestSender sender;

    protected DeviceDataSync(DeviceDataManager deviceManager, RequestSender sender) {
        super("data_type_device");
        deviceManager.dataObservable.addObserver(this);
        this.provider = deviceManager;
        this.sender = sender;
    }

    @Override
    public final void sync() {
        SyncRequest payload = provider.getSyncRequest();
        if (payload != null) {
            sender.send(payload);
        }
    }
}
