package com.ss.union.game.sdk.core.base.utils;

import com.alralin.nounsdk.api.utils.NounLogger;

/** Start-up log lines of the core. */
public class LogCoreUtils {
    public static void logInit(String msg) {
        NounLogger.d("LG_CORE_INIT", msg);
    }
}
