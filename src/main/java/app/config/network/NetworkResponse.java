package app.config.network;

import java.util.Map;

/**
 * What one HTTP call gave back: whether it succeeded (a 2xx status), its content and its response
 * headers (null when none arrived).
 */
public class NetworkResponse<T> {
    public final boolean success;
    private final T content;
    private final Map<String, String> headers;

    public NetworkResponse(boolean success, T content, Map<String, String> headers) {
        this.success = success;
        this.content = content;
        this.headers = headers;
    }

    public T getContent() {
        return content;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
