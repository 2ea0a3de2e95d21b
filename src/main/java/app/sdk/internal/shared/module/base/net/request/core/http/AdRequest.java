package app.sdk.internal.shared.module.base.net.request.core.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a request is made of: its URL, its params and how it is sent. Timeouts are in seconds. The
 * write timeout and cache mode are kept with the request; HttpURLConnection has no write timeout and
 * the client caches nothing.
 */
public abstract class AdRequest {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected int retryCount;
    protected int retryIntervalSeconds;
    protected int connectTimeout = 10;
    protected int readTimeout = 10;
    protected int writeTimeout = 10;
    protected int cacheMode;
    protected int priority;

    protected AdRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
