package com.galnotra.sdk;

import android.os.RemoteException;

/** Stand-in for Google Mobile Ads' rewarded-video event (a renamed Google Play services internal): it names its listener. */
public class RewardedVideoEvent {
    public Listener listener;

    /** The app's rewarded-video listener. */
    public interface Listener {
        void onRewardedVideoAdLoaded() throws RemoteException;
    }
}
