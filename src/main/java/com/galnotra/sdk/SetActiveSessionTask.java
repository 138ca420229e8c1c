/*
 * Stores the session in CampaignSdk's static field. A non-null session attaches the SDK singleton
 * as a campaign store listener, and null detaches it.
 */
package com.galnotra.sdk;

final class SetActiveSessionTask implements Runnable {
    final UserSession session;

    SetActiveSessionTask(UserSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        CampaignSdk.activeSession = session;
        if (session != null) {
            CampaignSdkComponents.CampaignSdkHolder.getInstance().campaignStore.addListener(CampaignSdk.SingletonHolder.getInstance());
        } else {
            CampaignSdkComponents.CampaignSdkHolder.getInstance().campaignStore.removeListener(CampaignSdk.SingletonHolder.getInstance());
        }
    }
}
