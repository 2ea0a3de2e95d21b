package com.ss.union.game.sdk.core.base.event;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends SDK events to AppLog.
 */
public class PageStater {
    public static void onEvent(String event, Map<String, String> params) {
        AppLog.onEventV3(event, params == null ? new JSONObject() : new JSONObject(params));
    }

    /** Events in the older flat form: event, window, message, code and value as params. */
    public static class V1 {
        public static void onEvent(String event, String window, String errorMsg, int errorCode, long value) {
            JSONObject params = new JSONObject();
            try {
                params.put("window", window).put("error_msg", errorMsg).put("error_code", errorCode).put("value", value);
            } catch (org.json.JSONException ignored) {
            }
            AppLog.onEventV3(event, params);
        }
    }
}
