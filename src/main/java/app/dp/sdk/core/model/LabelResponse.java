package app.dp.sdk.core.model;

import org.json.JSONObject;

/** The backend's answer to a label upload: its data object (the labels it now holds). */
public class LabelResponse {
    public final JSONObject data;

    public LabelResponse(JSONObject data) {
        this.data = data;
    }
}
