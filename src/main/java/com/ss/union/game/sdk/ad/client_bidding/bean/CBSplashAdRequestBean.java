package com.ss.union.game.sdk.ad.client_bidding.bean;

/**
 * A splash load on a client-bidding network: the network's slot id.
 */
public class CBSplashAdRequestBean {
    public String ritId;
}
