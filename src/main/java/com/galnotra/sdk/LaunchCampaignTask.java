/*
 * Opens ParentActivity for a single campaign from the given activity. The intent passes whether
 * that activity is full screen, launch source 3 and the campaign id. CampaignSdk.launchCampaign
 * runs it through the TaskDispatcher.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;

import com.helpshift.campaigns.activities.ParentActivity;

final class LaunchCampaignTask implements Runnable {
    final Activity activity;
    final String campaignId;

    LaunchCampaignTask(Activity activity, String campaignId) {
        this.activity = activity;
        this.campaignId = campaignId;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity, ParentActivity.class);
        intent.putExtra("showInFullScreen", FullScreenChecker.isFullScreen(activity));
        intent.putExtra("launch_source", 3);
        intent.putExtra("campaignId", campaignId);
        // Starting from an Activity context means the new activity joins the caller's task.
        activity.startActivity(intent);
    }
}
