package app.sdk.internal.shared.module.base.net.request.core.http;

import app.mediation.slot.AdLogger;
import app.sdk.internal.shared.module.base.net.request.core.response.AdResponse;

/**
 * Result of a request, delivered on the main thread. Overrides call super, which logs the outcome.
 */
public class AdRequestCallback<T, R extends AdRequest> {

    public void handleSuccess(R request, AdResponse<T, R> response) {
        AdLogger.log("http success " + (request != null ? request.getUrl() : ""));
    }

    public void handleFailure(R request, AdResponse<T, R> response) {
        AdLogger.log("http failure " + (request != null ? request.getUrl() : "") + " code = "
                + (response != null ? response.getCode() : 0) + " msg = " + (response != null ? response.getMessage() : ""));
    }
}
