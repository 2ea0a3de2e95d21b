/*
 * Each public method is a thin entry point that passes a fixed kind and its own name/value pairs
 * to send. Send builds one JSON object and posts it to AppLog. For example, reportError("c1",
 * "banner", "40001", "timeout") emits lg_ad_error with code_id, ad_type, error_code and error_msg.
 */
package ad.mediation.wrapper.report;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports what happens to a mediation ad, one AppLog event per kind ("lg_ad_" + kind), each with
 * the ad's code id and type (reward, native, banner, splash).
 */
public class AdEventReporter {

    public static void reportShowRequest(String codeId, String adType) {
        send("show_request", codeId, adType);
    }

    public static void reportRepeatedShow(String codeId, String adType) {
        send("show_repeat", codeId, adType);
    }

    public static void reportShow(String codeId, String adType) {
        send("show", codeId, adType);
    }

    public static void reportClick(String codeId, String adType) {
        send("click", codeId, adType);
    }

    public static void reportClose(String codeId, String adType) {
        send("close", codeId, adType);
    }

    public static void reportVideoComplete(String codeId, String adType) {
        send("video_complete", codeId, adType);
    }

    public static void reportError(String codeId, String adType, String code, String msg) {
        send("error", codeId, adType, "error_code", code, "error_msg", msg);
    }

    public static void reportRewardVerify(String codeId, String adType, String errorMsg, String reward, String verify) {
        send("reward_verify", codeId, adType, "error_msg", errorMsg, "reward", reward, "verify", verify);
    }

    private static void send(String kind, String codeId, String adType, String... extra) {
        JSONObject params = new JSONObject();
        try {
            params.put("code_id", codeId);
            params.put("ad_type", adType);
            // Extras are read as name/value pairs. An odd trailing element has no value and is
            // dropped, because i + 1 must stay below the length.
            for (int i = 0; i + 1 < extra.length; i += 2) {
                params.put(extra[i], extra[i + 1]);
            }
        } catch (JSONException ignore) {
        }
        // The event is sent even after a JSONException, with whatever fields were put before the
        // failure.
        AppLog.onEventV3("lg_ad_" + kind, params);
    }
}
