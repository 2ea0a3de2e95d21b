package app.dp.sdk.core.callback;

/** The answer of a drama-SDK request, on the main thread: the parsed data, or the error code and message. */
public interface ResponseCallback<T> {
    void onFailure(int code, String message, T info);

    void onSuccess(T info);
}
