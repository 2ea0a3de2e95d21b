package app.feedback;

import org.json.JSONObject;

/**
 * The envelope every /sp/api answer comes in: {"code": 0, "message": "...", "data": {...}}.
 * Code 0 is success; data is null when the answer has no data object.
 */
public class ApiResult {
    private final int code;
    private final String message;
    private final JSONObject data;

    private ApiResult(int code, String message, JSONObject data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static ApiResult parse(JSONObject json) {
        return new ApiResult(json.optInt("code", -1), json.optString("message", ""), json.optJSONObject("data"));
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public JSONObject getData() {
        return data;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
