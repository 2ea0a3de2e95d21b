/*
 * Sends JSON POSTs and plain GETs over HttpURLConnection on the calling thread and folds each
 * outcome into a NetworkResponse. request and post share one execute path. execute sets up the
 * connection, writes any body, then reads the status, headers and content, and always disconnects.
 * Every response, failed ones included, passes through AbManager before it is returned.
 */
package app.feedback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import alvenix.config.AlveNixConfigManager;
import app.config.model.AbManager;
import app.config.network.NetworkResponse;

/**
 * Plain HTTP calls to the SDK's backend. Runs on the calling thread; callers are on workers.
 * A call that fails to connect or read gives an unsuccessful response with empty content.
 */
public class ApiClient {

    /** The backend host of the network config (AlveNixConfigManager.getHost()) plus the path. */
    public static String buildUrl(String path) {
        return AlveNixConfigManager.getInstance().getHost() + path;
    }

    /** POSTs the body as JSON. */
    public static NetworkResponse<String> request(int timeout, String url, JSONObject body, Map<String, String> headers) {
        return execute("POST", timeout, url, body, headers);
    }

    public static NetworkResponse<String> post(int timeout, String url, JSONObject body, Map<String, String> headers) {
        return execute("POST", timeout, url, body, headers);
    }

    public static NetworkResponse<String> get(int timeout, String url, Map<String, String> headers) {
        return execute("GET", timeout, url, null, headers);
    }

    private static NetworkResponse<String> execute(String method, int timeout, String url, JSONObject body, Map<String, String> headers) {
        NetworkResponse<String> response;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // The one timeout, in ms, bounds both the connect and each read.
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    // Caller headers are set first. When there is a body, the Content-Type set
                    // below replaces any the caller gave.
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The stream is closed before getResponseCode, which completes the exchange.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            boolean ok = status >= 200 && status < 300;
            // Non-2xx answers arrive on the error stream, which may be null.
            InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
            Map<String, String> responseHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                // The status line has a null key and is skipped. A header sent more than once
                // keeps only its first value.
                if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
                    responseHeaders.put(e.getKey(), e.getValue().get(0));
                }
            }
            // Only a 2xx body is read. For any other status the content is empty, but the headers
            // are kept.
            response = new NetworkResponse<>(ok, ok ? read(in) : "", responseHeaders);
        } catch (Exception e) {
            // Any exception, a timeout or a malformed URL included, gives success false, empty
            // content and null headers.
            response = new NetworkResponse<>(false, "", null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The AB key info rides on the response headers of every call.
        AbManager.INSTANCE.updateKeyInfo(response);
        return response;
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        try (InputStream is = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = is.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            // The bytes are decoded as UTF-8 whatever charset the server declared.
            return buf.toString("UTF-8");
        }
    }
}
