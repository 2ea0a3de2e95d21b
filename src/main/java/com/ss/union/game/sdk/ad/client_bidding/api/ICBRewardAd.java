/*
 * The reward branch of the client-bidding core. buildRequest copies the network slot id and, from
 * the host's mediation slot, the promised reward amount, reward name and mute flag into a
 * CBRewardAdRequestBean. loadRequest forwards that bean to loadInThread from the pooled load.
 * Playback is reported as show, click, close, skip and complete events, and the reward outcome as
 * a reward_verify event carrying a RewardBean.
 */
package com.ss.union.game.sdk.ad.client_bidding.api;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBRewardAdRequestBean;

import java.util.Map;

/**
 * Reward video on a client-bidding network. The reward promised in the host's slot travels in the
 * request and comes back in the verified RewardBean.
 */
public abstract class ICBRewardAd extends ICBAd {

    /** A verified (or refused) reward. */
    public static class RewardBean {
        /**
         * False reports a refused reward. The other fields travel with the event as set.
         */
        public boolean rewardVerify;
        public int rewardAmount;
        public String rewardName;
        public Map<String, Object> customData;
    }

    public abstract void loadInThread(Context context, Object request);

    @Override
    Object buildRequest(AdSlot adSlot, MediationCustomServiceConfig config) {
        CBRewardAdRequestBean bean = new CBRewardAdRequestBean();
        bean.ritId = config.getADNNetworkSlotId();
        // The amount, name and mute flag all come from the same getMediationAdSlot result, so the
        // three values match the host's request.
        bean.rewardAmount = adSlot.getMediationAdSlot().getRewardAmount();
        bean.rewardName = adSlot.getMediationAdSlot().getRewardName();
        bean.isMuted = adSlot.getMediationAdSlot().isMuted();
        return bean;
    }

    @Override
    void loadRequest(Context context, Object request) {
        loadInThread(context, request);
    }

    public void callRewardedAdShow() {
        callEvent("show");
    }

    public void callRewardedAdClick() {
        callEvent("click");
    }

    public void callRewardedAdClosed() {
        callEvent("close");
    }

    public void callSkippedVideo() {
        callEvent("skip");
    }

    public void callVideoComplete() {
        callEvent("complete");
    }

    public void callRewardVerify(RewardBean rewardBean) {
        // The whole bean, customData included, is passed as the event's payload.
        callEvent("reward_verify", rewardBean);
    }
}
