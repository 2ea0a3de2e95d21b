/*
 * Logs the callback's stack trace through AdLogger first. Then it sends the method, the lower-case
 * module name, the eCPM and the throwable's text to AppLog as one event.
 */
package com.ss.union.game.sdk.core.base.crash;

import android.util.Log;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import app.mediation.slot.AdLogger;

/**
 * Reports an exception thrown by a game callback, as the event "lg_callback_crash".
 */
public class CallbackStatisticsManager {
    public static final String EVENT = "lg_callback_crash";

    public enum Module {
        INIT, AD
    }

    public static void sendEvent(Throwable throwable, String method, Module module, String ecpm) {
        AdLogger.log("callback " + method + " threw " + Log.getStackTraceString(throwable));
        JSONObject params = new JSONObject();
        try {
            params.put("method", method);
            // Gives "init" or "ad".
            params.put("module", module.name().toLowerCase());
            params.put("ecpm", ecpm);
            params.put("error", String.valueOf(throwable));
        } catch (JSONException ignore) {
        }
        // The event is sent even if a put failed, with whatever params were set before it.
        AppLog.onEventV3(EVENT, params);
    }
}
