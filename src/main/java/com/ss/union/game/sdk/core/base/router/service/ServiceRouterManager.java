package com.ss.union.game.sdk.core.base.router.service;

/**
 * Routes to the SDK's inner services. The crash router holds the crash-statistics switch: while it
 * is on, exceptions thrown by the game's callbacks are reported instead of reaching the SDK.
 */
public class ServiceRouterManager {
    private static final CrashRouter CRASH_ROUTER = new CrashRouter();

    public static CrashRouter getCrashRouter() {
        return CRASH_ROUTER;
    }

    public static class CrashRouter {
        private volatile boolean crashStatistics = true;

        public boolean enableCrashStatistics() {
            return crashStatistics;
        }

        public void setEnableCrashStatistics(boolean enable) {
            crashStatistics = enable;
        }
    }
}
