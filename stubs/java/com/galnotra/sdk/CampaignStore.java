package com.galnotra.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Helpshift's campaign store (a renamed Helpshift Campaigns internal). Helpshift's campaign server is not
 * rebuilt here, so the store holds no campaigns; it keeps its listeners.
 */
public class CampaignStore {
    private final List<CampaignEventListener> listeners = new ArrayList<>();

    public List<CampaignItem> loadCampaigns(boolean includeExpired, String userId) {
        return new ArrayList<>();
    }

    public List<? extends Campaign> loadCampaigns(String userId) {
        return new ArrayList<CampaignItem>();
    }

    public void addListener(CampaignEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CampaignEventListener listener) {
        listeners.remove(listener);
    }

    public void markRead(String campaignId) {
    }

    public void markSeen(String campaignId) {
    }

    public void deleteCampaign(String campaignId) {
    }
}
