/*
 * Receives banner load results from the ad SDK and passes them on to the game's listener. Each SDK
 * callback is logged. It is then packed into a BannerErrorTask or a BannerLoadTask and handed to
 * ThreadUtils.runOnMainThread, so the listener is called from that posted task.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;

import app.mediation.slot.AdLogger;
import sdk.game.base.internal.module.core.util.ThreadUtils;

import java.util.List;

public class BannerAdCallback implements TTAdNative.NativeExpressAdListener {
    public final LGMediationAdServiceImpl service;
    public final LGMediationAdService.MediationBannerAdListener listener;
    public final LGMediationAdNativeBannerAdDTO dto;

    public BannerAdCallback(LGMediationAdServiceImpl service, LGMediationAdService.MediationBannerAdListener listener, LGMediationAdNativeBannerAdDTO dto) {
        this.service = service;
        this.listener = listener;
        this.dto = dto;
    }

    @Override
    public void onError(int code, String message) {
        AdLogger.log("loadBannerAd() fail errCode: " + code + ", errMsg: " + message);
        // The code and message go to the listener unchanged. A null message is not replaced with a
        // default.
        ThreadUtils.runOnMainThread(new BannerErrorTask(this, code, message));
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        AdLogger.log("loadBannerAd() AdLoaded");
        // The list goes to the task unchecked; the task reports a null or empty list as an error.
        ThreadUtils.runOnMainThread(new BannerLoadTask(this, list));
    }
}
