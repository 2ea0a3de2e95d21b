package com.ss.union.game.sdk.core.base.config;

/**
 * Options of the game's SDK set-up.
 */
public class GameOptionConfig {
    public static class GameOption {
        public static class OtherConfig {
            private static volatile boolean distribution;

            /**
             * Distribution mode: a shown ad's eCPM is asked from the SDK's server before the show is
             * reported.
             */
            public static boolean isDistribution() {
                return distribution;
            }

            public static void setDistribution(boolean isDistribution) {
                distribution = isDistribution;
            }
        }

        /** The real-name options of the game's set-up. */
        public static class IdentifyConfig {
            /** The real-name service agreement's page, from the host's lg_identify_protocol_url resource (empty if absent). */
            public static String protocolUrl() {
                return core.util.ResourceUtils.getString("lg_identify_protocol_url");
            }
        }
    }
}
