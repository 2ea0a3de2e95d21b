/*
 * Runnable that wraps a cached full-screen ad and the request DTO in a new
 * InterstitialFullAdAdapter and passes it to the listener's cached callback.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import ad.reward.mediation.InterstitialFullAdAdapter;

public class InterstitialCachedTask implements Runnable {

    public final InterstitialFullAdCallback callback;
    public final TTFullScreenVideoAd ad;

    public InterstitialCachedTask(InterstitialFullAdCallback callback, TTFullScreenVideoAd ad) {
        this.callback = callback;
        this.ad = ad;
    }

    @Override
    public void run() {
        callback.listener.onInterstitialFullCached(new InterstitialFullAdAdapter(ad, callback.dto));
    }
}
