package com.galnotra.sdk;

import android.os.RemoteException;

/** Stand-in for Google Mobile Ads' rewarded-video event dispatcher (a renamed Google Play services internal). */
public class RewardedVideoDispatcher {

    /** Handles one rewarded-video event. */
    public interface RewardedVideoListener {
        void onRewardedAdLoaded(RewardedVideoEvent event) throws RemoteException;
    }
}
