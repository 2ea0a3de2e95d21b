package com.ss.union.game.sdk.core.base.constant;

/**
 * Paths of the SDK's server API; the HTTP client sends them to the configured API host.
 */
public class CoreUrls {
    /**
     * The eCPM of a shown ad, asked with param ad_info (the ad's show info); answers
     * {"code":0,"data":{"ad_info":{adn_name, slot_id, ecpm, ad_rit_type, segment_id, channel, sub_channel}}}.
     */
    public static final String URL_GET_SHOW_ECPM = "/sdk/ad/get_show_ecpm";
}
