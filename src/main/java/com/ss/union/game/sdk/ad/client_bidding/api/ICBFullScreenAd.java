/*
 * The full-screen branch of the client-bidding core. Its request carries only the network's slot
 * id, which loadRequest passes unchanged to the adapter's loadInThread inside the pooled task that
 * ICBAd.load starts. The call helpers report playback to the mediation SDK as named events.
 */
package com.ss.union.game.sdk.ad.client_bidding.api;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBFullScreenAdRequestBean;

/**
 * Full-screen video on a client-bidding network.
 */
public abstract class ICBFullScreenAd extends ICBAd {

    /**
     * The request arrives typed as Object, so the adapter must cast it to
     * CBFullScreenAdRequestBean to read ritId.
     */
    public abstract void loadInThread(Context context, Object request);

    @Override
    Object buildRequest(AdSlot adSlot, MediationCustomServiceConfig config) {
        CBFullScreenAdRequestBean bean = new CBFullScreenAdRequestBean();
        // Neither the host slot's image size nor its mute flag is copied here, only the slot id.
        bean.ritId = config.getADNNetworkSlotId();
        return bean;
    }

    @Override
    void loadRequest(Context context, Object request) {
        loadInThread(context, request);
    }

    public void callFullScreenAdShow() {
        callEvent("show");
    }

    public void callFullScreenAdClick() {
        callEvent("click");
    }

    public void callFullScreenAdSkipped() {
        callEvent("skip");
    }

    public void callFullVideoAdClosed() {
        callEvent("close");
    }

    public void callFullVideoComplete() {
        callEvent("complete");
    }

    public void callFullVideoError() {
        callEvent("video_error");
    }
}
