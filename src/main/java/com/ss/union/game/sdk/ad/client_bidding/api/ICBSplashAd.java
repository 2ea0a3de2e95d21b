/*
 * The splash branch of the client-bidding core. buildRequest wraps only the network slot id.
 * loadRequest casts the Object request back to CBSplashAdRequestBean before calling the typed
 * loadInThread from the pooled task. Show, click and dismiss go back to the mediation SDK as
 * events.
 */
package com.ss.union.game.sdk.ad.client_bidding.api;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBSplashAdRequestBean;

/**
 * Splash on a client-bidding network, shown into the host's container.
 */
public abstract class ICBSplashAd extends ICBAd {

    public abstract void loadInThread(Context context, CBSplashAdRequestBean request);

    @Override
    Object buildRequest(AdSlot adSlot, MediationCustomServiceConfig config) {
        CBSplashAdRequestBean bean = new CBSplashAdRequestBean();
        bean.ritId = config.getADNNetworkSlotId();
        return bean;
    }

    @Override
    void loadRequest(Context context, Object request) {
        // The cast holds for beans made by buildRequest. Any other object here throws
        // ClassCastException.
        loadInThread(context, (CBSplashAdRequestBean) request);
    }

    public void callSplashAdShow() {
        callEvent("show");
    }

    public void callSplashAdClick() {
        callEvent("click");
    }

    public void callSplashAdDismiss() {
        callEvent("dismiss");
    }
}
