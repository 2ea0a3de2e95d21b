/*
 * Runnable that wraps a loaded reward video ad with the request DTO in a new
 * MediationRewardVideoAd and passes it to the listener's load callback.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import ad.reward.mediation.MediationRewardVideoAd;

public class RewardVideoLoadTask implements Runnable {

    public final RewardVideoAdCallback callback;
    public final TTRewardVideoAd ad;

    public RewardVideoLoadTask(RewardVideoAdCallback callback, TTRewardVideoAd ad) {
        this.callback = callback;
        this.ad = ad;
    }

    @Override
    public void run() {
        callback.listener.onRewardVideoAdLoad(new MediationRewardVideoAd(ad, callback.dto));
    }
}
