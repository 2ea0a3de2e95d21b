/*
 * Runnable that wraps a rendered splash ad with the request DTO in a new SplashAdImpl and passes
 * it to the listener's onSplashRenderSuccess.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import ad.reward.mediation.SplashAdImpl;

public class SplashRenderSuccessTask implements Runnable {

    public final SplashAdCallback callback;
    public final CSJSplashAd ad;

    public SplashRenderSuccessTask(SplashAdCallback callback, CSJSplashAd ad) {
        this.callback = callback;
        this.ad = ad;
    }

    @Override
    public void run() {
        callback.listener.onSplashRenderSuccess(new SplashAdImpl(ad, callback.dto));
    }
}
