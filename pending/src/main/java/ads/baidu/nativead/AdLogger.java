package ads.baidu.nativead;

import android.util.Log;

import ads.common.log.DebugLogger;

public class AdLogger {

    /**
     * Logs only when DebugLogger.DEBUG is set, always at error level under one shared tag.
     */
    public static void log(String diff, String slotId, String detail) {
        if (DebugLogger.DEBUG) {
            DebugLogger.e("ClientBidingAD_BD", diff
                    + " " + slotId
                    + " " + detail);
        }
    }

    public static void logError(String diff, String slotId, String msg, Throwable e) {
        if (DebugLogger.DEBUG) {
            DebugLogger.e("ClientBidingAD_BD", diff
                    + " " + slotId + " " + msg + " \n " + Log.getStackTraceString(e));
        }
    }
}
