package com.galnotra.sdk;

public final class DeviceDataSync extends DataSyncObserver {
    private SyncDataProvider eventQueue;
    private RequestSender sender;

    protected DeviceDataSync(DeviceDataManager deviceManager, RequestSender sender) {
        super("data_type_device");
        deviceManager.dataObservable.addObserver(this);
        this.eventQueue = deviceManager;
        this.sender = sender;
    }

    @Override
    public final void sync() {
        SyncRequest payload = eventQueue.getSyncRequest();
        if (payload != null) {
            sender.send(payload);
        }
    }
}
