/*
 * Runnable that wraps a loaded full-screen ad with the request DTO in a new
 * InterstitialFullAdAdapter and passes it to the listener's load callback.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import ad.reward.mediation.InterstitialFullAdAdapter;

public class InterstitialLoadTask implements Runnable {

    public final InterstitialFullAdCallback callback;
    public final TTFullScreenVideoAd ad;

    public InterstitialLoadTask(InterstitialFullAdCallback callback, TTFullScreenVideoAd ad) {
        this.callback = callback;
        this.ad = ad;
    }

    @Override
    public void run() {
        callback.listener.onInterstitialFullAdLoad(new InterstitialFullAdAdapter(ad, callback.dto));
    }
}
