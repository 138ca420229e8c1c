/*
 * Builds and holds the sync objects for sessions, device data, users, user switches, analytics
 * events and campaign counts as one lazily created singleton. All of them share one request sender
 * backed by a cached pool of named threads. Every one except the device sync and the campaign
 * counter also shares one payload encoder and the config manager's gate. Every sync object except
 * the campaign counter registers itself as an observer on its manager, so creating the instance
 * wires up change-driven syncing. SdkContext and SyncConfigManager must already be usable when
 * getInstance is first called.
 */
package com.galnotra.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class DataSyncManager {
    public SessionDataSync sessionSync;
    public DeviceDataSync deviceSync;
    public UserDataSync userSync;
    public SwitchUserSync switchUserSync;
    public EventDataSync eventSync;
    public CampaignCounter campaignSync;

    private DataSyncManager() {
        ThreadConfig requestConfig = new ThreadConfig();
        requestConfig.name = "hs_data_sync_thread";

        // The AtomicLong counter starts at 0 and is handed to the thread factory with the config's
        // daemon flag and priority.
        ExecutorService pool = Executors.newCachedThreadPool(new NamedThreadFactory(requestConfig.name,
                new AtomicLong(0),
                requestConfig.daemon,
                requestConfig.priority));
        RequestSender sender = RequestSender.create(new HttpNetworkClient(new HttpStack()), RequestSender.Mode.STANDARD, pool);
        PayloadEncoder encoder = new PayloadEncoder(4, 8, AppContext.getContext());
        final SdkContext sdkContext = SdkContext.Holder.getInstance();
        final SyncConfigManager manager = SyncConfigManager.Holder.getInstance();
        sessionSync = new SessionDataSync(sdkContext.sessionManager, sdkContext.userManager, manager.gate, sender, encoder);
        deviceSync = new DeviceDataSync(sdkContext.deviceManager, sender);
        userSync = new UserDataSync(sdkContext.userManager, manager.gate, sender, encoder);
        switchUserSync = new SwitchUserSync(sdkContext.switchUserManager, manager.gate, sender, encoder);
        eventSync = new EventDataSync(sdkContext.eventManager, manager.gate, sdkContext.userManager, sender, encoder);
        campaignSync = new CampaignCounter(sdkContext.campaignManager, sender);
    }

    public static DataSyncManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public static final class SingletonHolder {
        /**
         * Created when the holder class is first loaded, on the first getInstance call, so
         * construction runs once under the JVM's class initialization.
         */
        private static final DataSyncManager INSTANCE = new DataSyncManager();

        private SingletonHolder() {
        }

        public static DataSyncManager getInstance() {
            return INSTANCE;
        }
    }
}
