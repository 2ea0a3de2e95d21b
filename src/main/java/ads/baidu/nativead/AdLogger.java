package ads.baidu.nativead;

import android.util.Log;

import com.alralin.nounsdk.api.utils.NounLogger;

public class AdLogger {

    /**
     * Logs only when NounLogger.DEBUG is set, always at error level under one shared tag.
     */
    public static void log(String source, String slotId, String detail) {
        if (NounLogger.DEBUG) {
            NounLogger.e("ClientBidingAD_BD", source
                    + " " + slotId
                    + " " + detail);
        }
    }

    public static void logError(String source, String slotId, String msg, Throwable e) {
        if (NounLogger.DEBUG) {
            NounLogger.e("ClientBidingAD_BD", source
                    + " " + slotId + " " + msg + " \n " + Log.getStackTraceString(e));
        }
    }
}
