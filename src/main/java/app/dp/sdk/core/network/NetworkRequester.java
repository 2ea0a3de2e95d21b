/*
 * Builds the user-label request with one param per label from UserLabelManager. The HTTP answer
 * becomes a ResponseCallback result. A transport failure or a nonzero body code goes to onFailure
 * with null info. A zero code goes to onSuccess with the data object.
 */
package app.dp.sdk.core.network;

import java.util.Map;

import org.json.JSONObject;

import app.dp.sdk.core.callback.ResponseCallback;
import app.dp.sdk.core.label.UserLabelManager;
import app.dp.sdk.core.model.LabelResponse;
import app.sdk.internal.shared.module.base.net.HttpClient;
import app.sdk.internal.shared.module.base.net.request.core.http.HttpRequest;
import app.sdk.internal.shared.module.base.net.request.core.http.AdRequestCallback;
import app.sdk.internal.shared.module.base.net.request.core.response.AdResponse;

/** The drama SDK's requests to the backend. */
public class NetworkRequester {
    static final String URL_USER_LABEL = "/sp/api/user/label";

    /** Uploads the labels UserLabelManager holds; the callback gets the backend's data or its error. */
    public static void sendUserLabel(final ResponseCallback<LabelResponse> callback) {
        HttpRequest request = HttpClient.request(URL_USER_LABEL);
        // getLabels hands back a copy, so labels set during the request leave it unchanged.
        for (Map.Entry<String, String> e : UserLabelManager.getInstance().getLabels().entrySet()) {
            request.addParam(e.getKey(), e.getValue());
        }
        request.execute(new AdRequestCallback<JSONObject, HttpRequest>() {
            @Override
            public void handleFailure(HttpRequest request, AdResponse<JSONObject, HttpRequest> response) {
                super.handleFailure(request, response);
                // With no response at all, the code is -1 and the message empty.
                callback.onFailure(response == null ? -1 : response.code, response == null ? "" : response.message, null);
            }

            @Override
            public void handleSuccess(HttpRequest request, AdResponse<JSONObject, HttpRequest> response) {
                super.handleSuccess(request, response);
                JSONObject body = response.body;
                // An HTTP success can still carry a backend error. A missing code reads as -1, so
                // only an explicit 0 passes.
                if (body.optInt("code", -1) != 0) {
                    callback.onFailure(body.optInt("code", -1), body.optString("message"), null);
                    return;
                }
                // The data object is null when the body has none.
                callback.onSuccess(new LabelResponse(body.optJSONObject("data")));
            }
        });
    }
}
