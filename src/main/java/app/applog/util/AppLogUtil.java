/*
 * Writes a message as an error-level log under a fixed tag.
 */
package app.applog.util;

import com.alralin.nounsdk.api.utils.NounLogger;

public class AppLogUtil {
    public static void logMessage(String message) {
        NounLogger.e("Core_applog \u6df1\u5ea6\u8f6c\u5316", message);
    }
}
