/*
 * Receives splash load and render results from the ad SDK and forwards them to the game's
 * listener. Each of the four SDK events is logged and posted through ThreadUtils.runOnMainThread
 * as its own task. Both kinds of failure end in the listener's onError with the same code and
 * message handling, so the listener cannot tell a load failure from a render failure. Load success
 * and render success reach separate listener methods.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;

import app.mediation.slot.AdLogger;
import sdk.game.base.internal.module.core.util.ThreadUtils;

/**
 * 开屏广告的回调
 */
public class SplashAdCallback implements TTAdNative.CSJSplashAdListener {
    public final LGMediationAdServiceImpl service;
    public final LGMediationAdService.MediationSplashAdListener listener;
    public final LGMediationAdSplashAdDTO dto;

    public SplashAdCallback(LGMediationAdServiceImpl service, LGMediationAdService.MediationSplashAdListener listener, LGMediationAdSplashAdDTO dto) {
        this.service = service;
        this.listener = listener;
        this.dto = dto;
    }

    @Override
    public void onSplashLoadFail(CSJAdError csjAdError) {
        final int errCode = csjAdError.getCode();
        final String errMsg;
        // TextUtils.isEmpty covers both null and "", so a null message reaches the listener as ""
        // and never as null. Any other message passes unchanged.
        if (TextUtils.isEmpty(csjAdError.getMsg())) {
            errMsg = "";
        } else {
            errMsg = csjAdError.getMsg();
        }
        AdLogger.log("loadSplashAd() fail errCode: " + errCode + ", errMsg: " + errMsg);
        ThreadUtils.runOnMainThread(new SplashLoadFailTask(this, errCode, errMsg));
    }

    @Override
    public void onSplashLoadSuccess(CSJSplashAd ad) {
        AdLogger.log("loadSplashAd() load success");
        // The loaded ad is wrapped in a SplashAdImpl only inside the posted task.
        ThreadUtils.runOnMainThread(new SplashLoadSuccessTask(this, ad));
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError csjAdError) {
        final int errCode = csjAdError.getCode();
        final String errMsg;
        if (TextUtils.isEmpty(csjAdError.getMsg())) {
            errMsg = "";
        } else {
            errMsg = csjAdError.getMsg();
        }
        // The log text is the same as for a load failure. Only the type of task posted differs.
        AdLogger.log("loadSplashAd() fail errCode: " + errCode + ", errMsg: " + errMsg);
        ThreadUtils.runOnMainThread(new SplashRenderFailTask(this, errCode, errMsg));
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd ad) {
        AdLogger.log("onSplashRenderSuccess");
        // Load success and render success each wrap the ad in a new SplashAdImpl, so the listener
        // gets two different wrapper objects for one ad.
        ThreadUtils.runOnMainThread(new SplashRenderSuccessTask(this, ad));
    }
}
