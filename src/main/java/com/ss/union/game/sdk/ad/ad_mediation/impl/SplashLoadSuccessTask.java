/*
 * Runnable that wraps a loaded splash ad with the request DTO in a new SplashAdImpl and passes it
 * to the listener's onSplashAdLoad.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import ad.reward.mediation.SplashAdImpl;

public class SplashLoadSuccessTask implements Runnable {

    public final SplashAdCallback callback;
    public final CSJSplashAd ad;

    public SplashLoadSuccessTask(SplashAdCallback callback, CSJSplashAd ad) {
        this.callback = callback;
        this.ad = ad;
    }

    @Override
    public void run() {
        callback.listener.onSplashAdLoad(new SplashAdImpl(ad, callback.dto));
    }
}
