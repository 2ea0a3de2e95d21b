/*
 * Forwards every message to NounLogger's error level under one fixed tag.
 */
package app.mediation.slot;

import com.alralin.nounsdk.api.utils.NounLogger;

public class AdLogger {
    public static void log(String msg) {
        NounLogger.e("Ad_Mediation 广告", msg);
    }

}
