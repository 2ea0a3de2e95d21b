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

    /** The real-name and play-time paths; each answers {"code", "message", "data"}. */
    public static class RealName {
        /** Deletes the device's real-name record. */
        public static final String URL_CLEAR_REAL_NAME = "/game/sdk/real_name/clear";
        /** The device's real-name status. */
        public static final String URL_CHECK_DEVICE_REAL_NAME = "/game/sdk/real_name/device/check";
        /** Links the device to the platform's verified record. */
        public static final String URL_LINK_DEVICE_REAL_NAME = "/game/sdk/real_name/device/link";
        /** Submits name and ID number for this device. */
        public static final String URL_DEVICE_REAL_NAME = "/game/sdk/real_name/device/submit";
        /** Checks name and ID number without storing them. */
        public static final String URL_IDENTIFY_VALIDATE = "/game/sdk/real_name/identify/validate";
        /** The play-time limit's state: remaining minutes, holiday, prohibited hours. */
        public static final String URL_GET_ANTI_ADDICTION_INFO = "/game/sdk/anti_addiction/info";
    }
}
