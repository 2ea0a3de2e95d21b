package com.ss.union.game.sdk.ad.client_bidding.bean;

/**
 * A reward-video load on a client-bidding network: the network's slot id, the reward the host
 * promises (handed back on verify) and the sound setting.
 */
public class CBRewardAdRequestBean {
    public String ritId;
    public int rewardAmount;
    public String rewardName;
    public boolean isMuted;
}
