package com.galnotra.sdk;

import java.util.List;

/** Stand-in for Helpshift's campaign storage as the campaign screens see it (a renamed Helpshift Campaigns internal). */
public interface CampaignStorage {
    List<Campaign> getCampaigns(String userId);

    Campaign getCampaign(String campaignId);

    void register(IssueListener listener);

    void unregister(IssueListener listener);

    void markRead(String campaignId);

    void deactivate(String campaignId);

    void delete(String campaignId);
}
