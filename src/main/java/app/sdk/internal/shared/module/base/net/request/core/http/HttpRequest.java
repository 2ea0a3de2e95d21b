/*
 * The setters fill AdRequest's fields and return this, so a request is configured by chaining
 * before execute. execute starts a thread named "sdk-http" that runs send, which calls sendOnce up
 * to retryCount + 1 times and keeps the last failure. The outcome is then posted to the main
 * thread, where code 0 with a body goes to handleSuccess and anything else to handleFailure.
 */
package app.sdk.internal.shared.module.base.net.request.core.http;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import app.sdk.internal.shared.module.base.net.request.core.response.AdResponse;
import sdk.game.base.internal.module.core.util.ThreadUtils;

/**
 * A GET request over HttpURLConnection, its params in the query string. execute() sends it off
 * the main thread and answers on the main thread: success for an HTTP 2xx whose JSON body has
 * code 0 (or none), failure otherwise, after retryCount further tries on a connection error.
 */
public class HttpRequest extends AdRequest {

    public HttpRequest(String url) {
        super(url);
    }

    public HttpRequest addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public HttpRequest setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public HttpRequest connectRetryInterval(int seconds) {
        retryIntervalSeconds = seconds;
        return this;
    }

    public HttpRequest setConnectTimeout(int seconds) {
        connectTimeout = seconds;
        return this;
    }

    public HttpRequest setReadTimeout(int seconds) {
        readTimeout = seconds;
        return this;
    }

    public HttpRequest setWriteTimeout(int seconds) {
        writeTimeout = seconds;
        return this;
    }

    public HttpRequest setTimeout(int seconds) {
        connectTimeout = seconds;
        readTimeout = seconds;
        writeTimeout = seconds;
        return this;
    }

    public HttpRequest setCacheMode(int mode) {
        cacheMode = mode;
        return this;
    }

    public HttpRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * A null callback still sends the request; its response is then dropped. Codes that reach the
     * callback: the JSON "code" for a 2xx, the HTTP status otherwise, -1 after a thrown error, and
     * -2 for a 2xx without a JSON body.
     */
    public void execute(final AdRequestCallback<JSONObject, HttpRequest> callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final AdResponse<JSONObject, HttpRequest> response = send();
                if (callback == null) {
                    return;
                }
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.code == 0 && response.body != null) {
                            callback.handleSuccess(HttpRequest.this, response);
                        } else {
                            callback.handleFailure(HttpRequest.this, response);
                        }
                    }
                });
            }
        }, "sdk-http");
        // priority is an offset from NORM_PRIORITY (5), clamped to 1..10: 3 gives 8, and -9 gives
        // 1.
        thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, Thread.NORM_PRIORITY + priority)));
        thread.start();
    }

    private AdResponse<JSONObject, HttpRequest> send() {
        AdResponse<JSONObject, HttpRequest> response = null;
        // retryCount 2 allows 3 attempts. Only a thrown exception retries; an HTTP error or a
        // server code returns at once.
        for (int attempt = 0; attempt <= retryCount; attempt++) {
            // There is no wait before the first attempt, and an interval of 0 retries at once.
            if (attempt > 0 && retryIntervalSeconds > 0) {
                try {
                    Thread.sleep(retryIntervalSeconds * 1000L);
                } catch (InterruptedException e) {
                    // An interrupt during the wait ends the retries; response already holds the
                    // previous attempt's failure.
                    break;
                }
            }
            try {
                return sendOnce();
            } catch (Exception e) {
                // A null exception message becomes the text "null".
                response = new AdResponse<>(this, null, -1, String.valueOf(e.getMessage()), 0);
            }
        }
        return response;
    }

    private AdResponse<JSONObject, HttpRequest> sendOnce() throws Exception {
        StringBuilder full = new StringBuilder(url);
        // Appends with '&' when the URL already has a query, e.g. "/a?x=1" plus b=2 gives
        // "/a?x=1&b=2".
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A null value skips the param entirely.
            if (e.getValue() == null) continue;
            full.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            sep = '&';
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(full.toString()).openConnection();
        try {
            conn.setRequestMethod("GET");
            // Timeouts are stored in seconds; the connection takes milliseconds.
            conn.setConnectTimeout(connectTimeout * 1000);
            conn.setReadTimeout(readTimeout * 1000);
            int status = conn.getResponseCode();
            // Status 400 and up is read from the error stream, which may be null and then leaves
            // text empty.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = "";
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                in.close();
                text = out.toString("UTF-8");
            }
            JSONObject body = null;
            try {
                // Empty or non-JSON text leaves body null.
                body = new JSONObject(text);
            } catch (Exception ignore) {
            }
            if (status < 200 || status >= 300) {
                // A non-2xx answer keeps the HTTP status as code, and keeps the body if it parsed.
                return new AdResponse<>(this, body, status, conn.getResponseMessage(), 0);
            }
            if (body == null) {
                return new AdResponse<>(this, null, -2, "bad body", 0);
            }
            // A missing "code" defaults to 0, so a 2xx JSON body without it counts as success.
            return new AdResponse<>(this, body, body.optInt("code", 0), body.optString("message", ""),
                    body.optLong("server_time", 0));
        } finally {
            // Disconnects even when reading throws; that exception then reaches send's catch.
            conn.disconnect();
        }
    }
}
