package com.ss.union.game.sdk.core.base.config;

import core.util.ResourceUtils;

/**
 * The app ids the SDK reports under. The app id comes from the host (syncAppId, from its
 * lg_app_id resource); the Douyin and Toutiao client keys from the host's resources, empty if absent.
 */
public class AppIdManager {
    private static volatile String appId = "";

    public static void syncAppId(String id) {
        appId = id == null ? "" : id;
    }

    /** The id AppLog runs under. */
    public static String apAppID() {
        return appId;
    }

    public static String lgAppID() {
        return appId;
    }

    public static String dyAppKey() {
        return ResourceUtils.getString("dy_app_key");
    }

    public static String ttAppKey() {
        return ResourceUtils.getString("tt_app_key");
    }
}
