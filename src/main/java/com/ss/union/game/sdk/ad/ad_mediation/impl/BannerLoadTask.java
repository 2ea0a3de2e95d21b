/*
 * Runnable that turns the SDK's banner list into one ad for the listener, or into an error when
 * the list is null or empty.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.mediation.slot.AdLogger;
import ad.reward.mediation.BannerAdAdapter;

import java.util.List;

public class BannerLoadTask implements Runnable {

    public final BannerAdCallback callback;
    public final List ads;

    public BannerLoadTask(BannerAdCallback callback, List ads) {
        this.callback = callback;
        this.ads = ads;
    }

    @Override
    public void run() {
        if (ads != null && ads.size() > 0) {
            AdLogger.log("banner load success");
            // Only the first element is used, so for a list of three ads two are dropped. The cast
            // is needed because the list is a raw List.
            callback.listener.onBannerAdLoad(new BannerAdAdapter((TTNativeExpressAd) ads.get(0), callback.dto));
        } else {
            AdLogger.log("banner load success, but list is null");
            callback.listener.onError(-1, "banner list is empty");
        }
    }
}
