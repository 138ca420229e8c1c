/*
 * Wraps one campaign by id, reloads it from storage whenever storage reports a change for that id,
 * and passes those changes on to its SyncListeners. create checks storage and then the provider
 * for the current user, and returns null only when neither has the campaign. Events for other ids
 * are ignored, and register and unregister add and remove the wrapper as a storage listener.
 */
package com.galnotra.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a single campaign in sync with storage and notifies its listeners about changes.
 */
public final class CampaignWrapper implements IssueListener {

    public Campaign campaign;
    public List<SyncListener> listeners;
    public CampaignStorage storage;
    public String campaignId;

    public CampaignWrapper(String id, CampaignStorage storage) {
        this.storage = storage;
        campaignId = id;
        this.campaign = this.storage.getCampaign(campaignId);
        listeners = new ArrayList<SyncListener>();
    }

    public static CampaignWrapper create(String id, CampaignStorage storage, CampaignProvider provider) {

        Campaign ca = storage.getCampaign(id);
        if (ca == null) {
            ca = provider.getCampaign(id, SdkContext.SdkContextHolder.get().config.identity.userId);
        }

        return ca != null ? new CampaignWrapper(id, storage) : null;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    /**
     * Requires a non-null campaign; position selects which of its actions runs.
     */
    public void perform(int position, Activity activity) {
        campaign.performAction(position, activity);
    }

    public void register() {
        storage.register(this);
    }

    public void unregister() {
        storage.unregister(this);
    }

    /**
     * Deletes the campaign from storage first, then logs a DELETE event for the same id.
     */
    public void delete() {
        storage.delete(campaignId);
        SdkContext context = SdkContext.SdkContextHolder.get();
        AnalyticsManager manager = context.analytics;
        manager.track(AnalyticsEvent.EventType.DELETE, campaignId, false);
    }

    @Override
    public void onCampaignAdded(Campaign campaign) {
        // When a campaign with this id is added, the held copy is refreshed and each listener gets
        // onStart; activation calls onSuccess instead.
        if (campaign.getId().equals(campaignId)) {
            this.campaign = storage.getCampaign(campaignId);
            for (SyncListener listener : listeners) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onIconDownloaded(String id) {
        // Refreshes the held copy from storage.
        if (id.equals(campaignId)) {
            this.campaign = storage.getCampaign(id);
            for (SyncListener listener : listeners) {
            }
        }
    }

    @Override
    public void onCampaignSeen(String id) {
    }

    @Override
    public void onCampaignDismissed(String id) {
    }

    @Override
    public void onCampaignPinned(String id) {
    }

    @Override
    public void onCampaignActivated(String id) {
        if (id.equals(campaignId)) {
            this.campaign = storage.getCampaign(id);
            for (SyncListener listener : listeners) {
                listener.onSuccess();
            }
        }
    }

    public void removeListener(SyncListener listener) {
        this.listeners.remove(listener);
    }

    public void addListener(SyncListener listener) {
        this.listeners.add(listener);
    }

}
