package com.ss.union.game.sdk.core.base.config;

import core.util.ResourceUtils;

public class ConfigManager {
    /** The host app's channel and name, from its lg_app_channel and lg_app_name resources (empty if absent). */
    public static class AppConfig {
        public static String appChannel() {
            return ResourceUtils.getString("lg_app_channel");
        }

        public static String appName() {
            return ResourceUtils.getString("lg_app_name");
        }
    }
}
