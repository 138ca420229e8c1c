/*
 * Relays the install-referrer broadcast within the app. It finds each receiver registered for that
 * action, and for each one declared in this package other than itself, it creates an instance by
 * reflection and calls its onReceive with the same context and intent.
 */
package com.galnotra.sdk.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.galnotra.sdk.common.util.LogUtils;

import java.util.List;

public class MultipleReferralReceiver extends BroadcastReceiver {

    private static final String TAG = "MultipleReferralReceiver";
    private static final String INSTALL_REFERRER_ACTION = "com.android.vending.INSTALL_REFERRER";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d(TAG, "onReceive...");
        PackageManager packageManager = context.getPackageManager();

        Intent referralReceiverIntent = new Intent(INSTALL_REFERRER_ACTION);
        // Flags of 0 match receivers from any installed package, which is why the loop below
        // filters by package name.
        List<ResolveInfo> referralReceivers = packageManager.queryBroadcastReceivers(referralReceiverIntent, 0);
        if (referralReceivers == null || referralReceivers.isEmpty()) {
            return;
        }

        // forward the referrer broadcast to every other receiver of this package
        for (ResolveInfo receiverInfo : referralReceivers) {
            String action = intent.getAction();
            // Skipping its own class name keeps the relay from calling itself and recursing.
            if (receiverInfo.activityInfo.packageName.equals(context.getPackageName()) &&
                    INSTALL_REFERRER_ACTION.equals(action) && !getClass().getName().equals(receiverInfo.activityInfo.name)) {
                LogUtils.d(TAG, "receiver onReceive: class: " + receiverInfo.activityInfo.name);
                try {
                    Class<?> clzReceiver =  Class.forName(receiverInfo.activityInfo.name);
                    // This needs a public no-argument constructor. A missing class, a failed cast
                    // or an exception thrown by the target is caught below, so one failing
                    // receiver does not stop the rest.
                    BroadcastReceiver receiver = (BroadcastReceiver) clzReceiver.newInstance();
                    receiver.onReceive(context, intent);
                } catch (Throwable t) {
                    LogUtils.d(TAG, "receiver in BroadcastReceiver " + receiverInfo.activityInfo.name, t);
                }
            }
        }
    }
}
