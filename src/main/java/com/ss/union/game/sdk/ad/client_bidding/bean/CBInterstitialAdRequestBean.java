package com.ss.union.game.sdk.ad.client_bidding.bean;

/**
 * A interstitial load on a client-bidding network: the network's slot id.
 */
public class CBInterstitialAdRequestBean {
    public String ritId;
}
