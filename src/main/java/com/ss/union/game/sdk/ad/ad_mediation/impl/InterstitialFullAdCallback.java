/*
 * Receives interstitial full-screen load results from the ad SDK and forwards them to the game's
 * listener. Errors, loads and the cache events that carry an ad are logged. Each is then packed
 * into its own Runnable (InterstitialErrorTask, InterstitialLoadTask or InterstitialCachedTask)
 * and handed to ThreadUtils.runOnMainThread. Every task reads the listener and the request DTO
 * back from this object.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;

import app.mediation.slot.AdLogger;
import sdk.game.base.internal.module.core.util.ThreadUtils;

/**
 * 插屏全屏广告的回调
 */
public class InterstitialFullAdCallback implements TTAdNative.FullScreenVideoAdListener {
    public final LGMediationAdServiceImpl service;
    public final LGMediationAdService.MediationInterstitialFullAdListener listener;
    /**
     * The request DTO is kept so each task can wrap the SDK ad together with the settings of the
     * request that produced it.
     */
    public final LGMediationAdInterstitialFullAdDTO dto;

    public InterstitialFullAdCallback(LGMediationAdServiceImpl service, LGMediationAdService.MediationInterstitialFullAdListener listener, LGMediationAdInterstitialFullAdDTO dto) {
        this.service = service;
        this.listener = listener;
        this.dto = dto;
    }

    @Override
    public void onError(int code, String message) {
        // message is forwarded as-is. Unlike the splash path, a null or empty message is not replaced
        // with "".
        AdLogger.log("onInterstitialFullLoadFail() fail errCode: " + code + ", errMsg: " + message);
        ThreadUtils.runOnMainThread(new InterstitialErrorTask(this, code, message));
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        AdLogger.log("onInterstitialFullAdLoad() AdLoaded");
        ThreadUtils.runOnMainThread(new InterstitialLoadTask(this, ttFullScreenVideoAd));
    }

    @Override
    public void onFullScreenVideoCached() {
        // Only logged. The listener hears about caching only through the overload that receives
        // the ad.
        AdLogger.log("InterstitialFull onFullScreenVideoCached");
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        AdLogger.log("onInterstitialFullCached() Cached");
        // The same TTFullScreenVideoAd may already have arrived in onFullScreenVideoAdLoad. Each
        // task builds its own new adapter around it, so the listener gets two different wrapper
        // objects.
        ThreadUtils.runOnMainThread(new InterstitialCachedTask(this, ad));

    }
}
