/*
 * Forwards rewarded-video load events from the dispatcher to the listener carried on each event,
 * keeping a reference to the hosting ad object.
 */
package com.galnotra.sdk;

import android.os.RemoteException;

/**
 * 中间适配器, 填充激励广告回调适配.
 */
final class RewardedVideoCallbackAdapter implements RewardedVideoDispatcher.RewardedVideoListener {

    /**
     * 对应广告父承载
     */
    final RewardedVideoAdHost owner;

    /**
     * 构造器
     *
     * @param rewardedVideoAdHost 广告承载
     */
    RewardedVideoCallbackAdapter(RewardedVideoAdHost rewardedVideoAdHost) {
        owner = rewardedVideoAdHost;
    }


    @Override
    public void onRewardedAdLoaded(RewardedVideoEvent rewardedVideoEvent) throws RemoteException {
        // Events that carry no listener are dropped without error.
        if (rewardedVideoEvent.listener != null) {
            rewardedVideoEvent.listener.onRewardedVideoAdLoaded();
        }
    }
}
