package com.ss.union.game.sdk.ad.client_bidding.bean;

/**
 * A client-bidding network's start-up settings: its app id and whether personal ads are allowed.
 */
public class CBAdnConfigBean {
    public String adn_app_id;
    public boolean isOpenPersonalAds;
}
