/*
 * Runnable that wraps a cached reward video ad and the request DTO in a new MediationRewardVideoAd
 * and passes it to the listener's cached callback.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import ad.reward.mediation.MediationRewardVideoAd;

public class RewardVideoCachedTask implements Runnable {

    public final RewardVideoAdCallback callback;
    public final TTRewardVideoAd ad;

    public RewardVideoCachedTask(RewardVideoAdCallback callback, TTRewardVideoAd ad) {
        this.callback = callback;
        this.ad = ad;
    }

    @Override
    public void run() {
        callback.listener.onRewardVideoCached(new MediationRewardVideoAd(ad, callback.dto));
    }
}
