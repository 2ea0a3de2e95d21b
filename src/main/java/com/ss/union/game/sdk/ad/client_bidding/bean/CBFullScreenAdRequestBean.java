package com.ss.union.game.sdk.ad.client_bidding.bean;

/**
 * A fullscreen load on a client-bidding network: the network's slot id.
 */
public class CBFullScreenAdRequestBean {
    public String ritId;
}
