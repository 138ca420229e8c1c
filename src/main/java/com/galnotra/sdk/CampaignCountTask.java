/*
 * Counts the stored campaigns for the current cache user id, passing false as the first
 * loadCampaigns argument. It yields zero when the store returns no list, and
 * CampaignSdk.getCampaignCount blocks on this result.
 */
package com.galnotra.sdk;

import java.util.List;

final class CampaignCountTask extends Tasks.ResultTask<Integer> {
    @Override
    public final void run() {
        int n;
        List<CampaignItem> list = CampaignSdkComponents.CampaignSdkHolder.getInstance().campaignStore.loadCampaigns(false, ComponentRegistry.ComponentRegistryHolder.getInstance().campaignCache.config.userId);
        if (list != null) {
            n = list.size();
        } else {
            n = 0;
        }
        result = n;
    }
}
