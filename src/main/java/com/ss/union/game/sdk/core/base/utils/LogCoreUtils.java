/*
 * Each method writes a debug line through NounLogger under its own fixed tag, so start-up, core,
 * real-name and device lines can be filtered apart.
 */
package com.ss.union.game.sdk.core.base.utils;

import com.alralin.nounsdk.api.utils.NounLogger;

/** Start-up log lines of the core. */
public class LogCoreUtils {
    public static void logInit(String msg) {
        NounLogger.d("LG_CORE_INIT", msg);
    }

    public static void log(String msg) {
        NounLogger.d("LG_CORE", msg);
    }

    public static void logRealName(String msg) {
        NounLogger.d("LG_REAL_NAME", msg);
    }

    public static void logZenvaRio(String msg) {
        NounLogger.d("LG_ZENVA_RIO", msg);
    }

    public static void logDeviceZenvaRio(String msg) {
        NounLogger.d("LG_ZENVA_RIO_DEVICE", msg);
    }
}
