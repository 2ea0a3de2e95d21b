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

        /** The host requires the real-name check: the link page's agreement box starts ticked. */
        public static boolean isRealNameCheck() {
            return ResourceUtils.getBoolean("lg_real_name_check", false);
        }

        public static String appCompanyName() {
            return ResourceUtils.getString("lg_app_company_name");
        }

        public static String appCompanyRegisterAddress() {
            return ResourceUtils.getString("lg_app_company_register_address");
        }

        public static String appPrivacyUpdateTime() {
            return ResourceUtils.getString("lg_app_privacy_update_time");
        }

        public static String appPrivacyValidTime() {
            return ResourceUtils.getString("lg_app_privacy_valid_time");
        }
    }
}
