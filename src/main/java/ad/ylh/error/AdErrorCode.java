package ad.ylh.error;

/**
 * The client-bidding adapters' own error codes, for failures the network reports without a code.
 */
public enum AdErrorCode {
    LOAD_ERROR(80001, "load error: "),
    RENDER_FAIL(80002, "render fail"),
    VIDEO_ERROR(80004, "video error");

    public final int code;
    public final String message;

    AdErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
