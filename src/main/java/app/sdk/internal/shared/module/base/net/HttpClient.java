package app.sdk.internal.shared.module.base.net;

import java.util.LinkedHashMap;
import java.util.Map;

import alvenix.config.AlveNixConfigManager;
import app.sdk.internal.shared.module.base.net.request.core.http.HttpRequest;

/**
 * Entry point of the SDK's HTTP client. A URL that starts with "/" is a path on the SDK's API host
 * (the network config's, AlveNixConfigManager.getHost());
 * every request also carries the common params added through addCommonParam.
 */
public class HttpClient {
    private static final Map<String, String> COMMON_PARAMS = new LinkedHashMap<>();

    public static HttpRequest request(String url) {
        HttpRequest request = new HttpRequest(resolve(url));
        synchronized (COMMON_PARAMS) {
            for (Map.Entry<String, String> e : COMMON_PARAMS.entrySet()) {
                request.addParam(e.getKey(), e.getValue());
            }
        }
        return request;
    }

    /**
     * Adds a param sent with every later request; a second call under the same key replaces the value.
     */
    public static void addCommonParam(String key, String value) {
        synchronized (COMMON_PARAMS) {
            COMMON_PARAMS.put(key, value);
        }
    }

    private static String resolve(String url) {
        if (url != null && url.startsWith("/")) {
            String host = AlveNixConfigManager.getInstance().getHost();
            String h = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
            return h + url;
        }
        return url;
    }
}
