/*
 * JSON envelope for messages passed between the web page and native code, holding a type, an
 * object payload, a request id and a bridge-event flag. parse fills the fields from a JSON string,
 * and toJson writes them back out under the same keys.
 */
package app.webview.compat.bridge;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeMessage {
    private static final String BRIDGE_EVENT_KEY = "__isBridgeEvent__";
    private static final String PAYLOAD_KEY = "payload";
    private static final String REQUEST_ID_KEY = "requestId";
    private static final String TYPE_KEY = "type";
    public boolean isBridgeEvent = true;
    public JSONObject payload;
    public String requestId;

    @NonNull
    public String type;

    /**
     * Invalid JSON is printed and leaves every field as it was. Missing keys give empty strings, a
     * null payload and a false flag, so isBridgeEvent becomes false unless the message sets it.
     */
    public void parse(String message) {
        try {
            JSONObject json = new JSONObject(message);
            type = json.optString(TYPE_KEY);
            payload = json.optJSONObject(PAYLOAD_KEY);
            requestId = json.optString(REQUEST_ID_KEY);
            isBridgeEvent = json.optBoolean(BRIDGE_EVENT_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            // putOpt skips null values, so a null payload or request id is left out of the output.
            obj.putOpt(TYPE_KEY, type);
            obj.putOpt(PAYLOAD_KEY, payload);
            obj.putOpt(REQUEST_ID_KEY, requestId);
            obj.putOpt(BRIDGE_EVENT_KEY, isBridgeEvent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
