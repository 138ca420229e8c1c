/*
 * Opens ParentActivity as the inbox from the given activity. The intent passes whether that
 * activity is full screen and launch source 2, with no campaign id. CampaignSdk.launchInbox runs
 * it through the TaskDispatcher.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;

import com.helpshift.campaigns.activities.ParentActivity;

final class LaunchInboxTask implements Runnable {
    final Activity activity;

    LaunchInboxTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity, ParentActivity.class);
        intent.putExtra("showInFullScreen", FullScreenChecker.isFullScreen(activity));
        intent.putExtra("launch_source", 2);
        activity.startActivity(intent);
    }
}
