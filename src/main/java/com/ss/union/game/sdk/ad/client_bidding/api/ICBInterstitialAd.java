/*
 * The interstitial branch of the client-bidding core. buildRequest puts only the network slot id
 * into a CBInterstitialAdRequestBean, and loadRequest forwards it unchanged to loadInThread from
 * the pooled task. The helpers report show, click and close as events.
 */
package com.ss.union.game.sdk.ad.client_bidding.api;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBInterstitialAdRequestBean;

/**
 * Interstitial on a client-bidding network.
 */
public abstract class ICBInterstitialAd extends ICBAd {

    /**
     * Called from the Runnable that ICBAd.load hands to CBThreadUtils.runOnThreadPool. The request
     * must be cast to CBInterstitialAdRequestBean.
     */
    public abstract void loadInThread(Context context, Object request);

    @Override
    Object buildRequest(AdSlot adSlot, MediationCustomServiceConfig config) {
        CBInterstitialAdRequestBean bean = new CBInterstitialAdRequestBean();
        bean.ritId = config.getADNNetworkSlotId();
        return bean;
    }

    @Override
    void loadRequest(Context context, Object request) {
        loadInThread(context, request);
    }

    public void callInterstitialAdShow() {
        callEvent("show");
    }

    public void callInterstitialAdClicked() {
        callEvent("click");
    }

    public void callInterstitialAdClosed() {
        callEvent("close");
    }
}
