package app.sdk.internal.shared.module.base.net.request.core.response;

/**
 * A server answer: the parsed body, the server's code and message, and its time in seconds.
 */
public class AdResponse<T, R> {
    public T body;
    public R request;
    public int code;
    public String message;
    public long serverTime;

    public AdResponse(R request, T body, int code, String message, long serverTime) {
        this.request = request;
        this.body = body;
        this.code = code;
        this.message = message;
        this.serverTime = serverTime;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
