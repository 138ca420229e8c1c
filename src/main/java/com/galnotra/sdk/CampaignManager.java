/*
 * Lazily creates a singleton that caches the current user's campaigns from the campaign store. It
 * registers itself both as a store listener and in the component registry. Every store callback
 * reloads the whole list, so the cache mirrors the store rather than applying each change. The
 * mark and delete methods update the cached item, persist the change through the store, and track
 * a campaign event. release undoes the registration and clears the singleton, so the next
 * getInstance builds a fresh manager that reloads the list.
 */
package com.galnotra.sdk;

import android.text.TextUtils;

import java.util.List;

public final class CampaignManager implements CampaignEventListener {

    /**
     * getInstance sets this field and release clears it.
     */
    private static CampaignManager sInstance = null;

    private UserSession session;
    private CampaignStore store;
    private CampaignDataSource callback;
    /**
     * Every store callback replaces this whole list, and findCampaign, markRead, markSeen and
     * deleteCampaign read it.
     */
    private List<? extends Campaign> campaigns;

    /**
     * The store is assigned first because the list load and the listener registration both use it.
     */
    private CampaignManager() {
        store = CampaignSdkComponents.CampaignSdkHolder.getInstance().campaignStore;
        campaigns = store.loadCampaigns(ComponentRegistry.ComponentRegistryHolder.getInstance().campaignCache.config.userId);
        store.addListener(this);
        ComponentRegistry.ComponentRegistryHolder.getInstance().campaignManager = this;
    }

    private Campaign findCampaign(String id) {
        // If the id is empty or null, or there is no cached list, the method returns null without
        // searching.
        if (!TextUtils.isEmpty(id) && campaigns != null) {
            for (Campaign campaign : campaigns) {
                if (campaign.getIdentifier().equals(id)) {
                    return campaign;
                }
            }
        }
        return null;
    }

    private void setSession(UserSession session) {
        // A null argument is ignored, so any earlier session stays in place.
        if (session != null) {
            this.session = session;
        }
    }

    private void setCallback(CampaignDataSource callback) {
        if (callback != null) {
            this.callback = callback;
        }
    }

    private List<? extends Campaign> getCampaigns() {
        return campaigns;
    }

    /**
     * release reverses the constructor's two registrations and drops the singleton.
     */
    private void release() {
        store.removeListener(this);
        ComponentRegistry.ComponentRegistryHolder.getInstance().campaignManager = null;
        sInstance = null;
    }

    /**
     * Being synchronized means concurrent first calls construct only one manager.
     */
    private static synchronized CampaignManager getInstance() {
        if (sInstance == null) {
            sInstance = new CampaignManager();
        }


        return sInstance;
    }

    private void markRead(String id) {
        if (!TextUtils.isEmpty(id) && campaigns != null) {
            for (Campaign campaign : campaigns) {
                // Every element is cast to CampaignItem. The loop does not break, so every entry
                // with a matching id is marked, persisted and tracked.
                CampaignItem campaignItem = (CampaignItem) campaign;
                if (campaignItem.getIdentifier().equals(id)) {
                    campaignItem.setRead(true);
                    store.markRead(id);
                    ComponentRegistry.ComponentRegistryHolder.getInstance().campaignEventTracker.track(CampaignEvents.Type.READ, id, false);
                }
            }
        }
    }

    private void markSeen(String id) {
        if (!TextUtils.isEmpty(id) && campaigns != null) {
            for (Campaign campaign : campaigns) {
                CampaignItem campaignItem = (CampaignItem) campaign;
                if (campaignItem.getIdentifier().equals(id)) {
                    campaignItem.setSeen(true);
                    store.markSeen(id);
                    ComponentRegistry.ComponentRegistryHolder.getInstance().campaignEventTracker.track(CampaignEvents.Type.SEEN, id, false);
                }
            }
        }
    }

    private void deleteCampaign(String id) {
        if (!TextUtils.isEmpty(id) && campaigns != null) {
            Campaign found = null;
            for (Campaign campaign : campaigns) {
                // The search stops at the first match, so only one cached entry is removed before
                // the store delete and the DELETED event.
                if (((CampaignItem) campaign).getIdentifier().equals(id)) {
                    found = campaign;
                    break;
                }
            }
            if (found != null) {
                campaigns.remove(found);
                store.deleteCampaign(id);
                ComponentRegistry.ComponentRegistryHolder.getInstance().campaignEventTracker.track(CampaignEvents.Type.DELETED, id, false);
            }
        }
    }

    public final CampaignDataSource getCallback() {
        return callback;
    }

    @Override
    public final void onCampaignAdded(CampaignItem campaignItem) {
        // The list is reloaded rather than added to, which keeps the cache identical to the
        // store's current contents.
        campaigns = store.loadCampaigns(ComponentRegistry.ComponentRegistryHolder.getInstance().campaignCache.config.userId);
        if (this.session != null) {
            UserSession session = this.session;
        }

    }

    @Override
    public final void onCampaignExpired(String campaignId) {
        campaigns = store.loadCampaigns(ComponentRegistry.ComponentRegistryHolder.getInstance().campaignCache.config.userId);
        if (this.session != null) {
            UserSession session = this.session;
        }
    }

    @Override
    public final void onCampaignRead(String campaignId) {
        campaigns = store.loadCampaigns(ComponentRegistry.ComponentRegistryHolder.getInstance().campaignCache.config.userId);
        if (this.session != null) {
            UserSession session = this.session;
        }
    }

    @Override
    public final void onCampaignSeen(String campaignId) {
        campaigns = store.loadCampaigns(ComponentRegistry.ComponentRegistryHolder.getInstance().campaignCache.config.userId);
        if (this.session != null) {
            UserSession session = this.session;
        }
    }

    @Override
    public final void onCampaignDeleted(String campaignId) {
        campaigns = store.loadCampaigns(ComponentRegistry.ComponentRegistryHolder.getInstance().campaignCache.config.userId);
        if (this.session != null) {
            UserSession session = this.session;
        }
    }

    @Override
    public final void onCampaignUpdated(String campaignId) {
        campaigns = store.loadCampaigns(ComponentRegistry.ComponentRegistryHolder.getInstance().campaignCache.config.userId);
        if (this.session != null) {
            UserSession session = this.session;
        }
    }
}
