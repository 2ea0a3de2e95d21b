package com.ss.union.game.sdk.core.realName.entity;

import org.json.JSONObject;

/** The device's real-name status, as the status query's "data" gives it. */
public class CheckDeviceRealNameInfo {
    public boolean is_identify_validated;
    public boolean is_adult;
    public boolean show_link_tips;
    /** The app is joined to the platform's real-name service. */
    public boolean is_ohayoo_identify_validated;
    /** The platform holds a verified record this device can be linked to. */
    public boolean is_ohayoo_identify_link_validated;
    public String link_tips;
    public String link_tips2;

    public void parse(JSONObject data) {
        is_identify_validated = data.optBoolean("is_identify_validated");
        is_adult = data.optBoolean("is_adult");
        show_link_tips = data.optBoolean("show_link_tips");
        is_ohayoo_identify_validated = data.optBoolean("is_ohayoo_identify_validated");
        is_ohayoo_identify_link_validated = data.optBoolean("is_ohayoo_identify_link_validated");
        link_tips = data.optString("link_tips");
        link_tips2 = data.optString("link_tips2");
    }
}
