/*
 * Receives reward video load results from the ad SDK and forwards them to the game's listener.
 * Errors, loads and the cache events that carry an ad are logged. They are then posted through
 * ThreadUtils.runOnMainThread as a RewardVideoErrorTask, RewardVideoLoadTask or
 * RewardVideoCachedTask. Each task reads the listener and the request DTO back from this object.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;

import app.mediation.slot.AdLogger;
import sdk.game.base.internal.module.core.util.ThreadUtils;

public class RewardVideoAdCallback implements TTAdNative.RewardVideoAdListener {
    public final LGMediationAdServiceImpl service;
    public final LGMediationAdService.MediationRewardVideoAdListener listener;
    public final LGMediationAdRewardVideoAdDTO dto;

    public RewardVideoAdCallback(LGMediationAdServiceImpl service, LGMediationAdService.MediationRewardVideoAdListener listener, LGMediationAdRewardVideoAdDTO dto) {
        this.service = service;
        this.listener = listener;
        this.dto = dto;
    }

    @Override
    public void onError(int code, String message) {
        AdLogger.log("loadRewardAd() fail errCode: " + code + ", errMsg: " + message);
        // The error text is forwarded as is. Unlike on the splash path, a null message is not
        // replaced.
        ThreadUtils.runOnMainThread(new RewardVideoErrorTask(this, code, message));
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        AdLogger.log("loadRewardAd() AdLoaded");
        ThreadUtils.runOnMainThread(new RewardVideoLoadTask(this, ttRewardVideoAd));
    }

    @Override
    public void onRewardVideoCached() {
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        AdLogger.log("loadRewardAd() Cached");
        ThreadUtils.runOnMainThread(new RewardVideoCachedTask(this, ttRewardVideoAd));
    }
}
