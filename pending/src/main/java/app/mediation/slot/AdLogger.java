package app.mediation.slot;

import app.common.log.DebugLogger;

/**
 * Sends every mediation slot message at error level under one fixed tag.
 */
public class AdLogger {
    public static void log(String msg) {
        DebugLogger.e("Ad_Mediation 广告", msg);
    }

}
