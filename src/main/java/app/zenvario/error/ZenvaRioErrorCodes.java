/*
 * Negative result codes, each paired with a user-facing message for LGRealNameCallback.onFail;
 * DeviceZenvaRio sends the not-initialised, network-error and not-linked pairs.
 */
package app.zenvario.error;

public class ZenvaRioErrorCodes {
    public static final int CODE_SDK_NOT_INIT = -10;
    public static final String MSG_SDK_NOT_INIT = "认证失败，SDK未初始化";

    public static final int CODE_NETWORK_ERROR = -3;
    public static final String MSG_NETWORK_ERROR = "认证失败，网络错误";

    public static final int CODE_NOT_LINKED_ONLINE = -11;
    public static final String MSG_NOT_LINKED_ONLINE = "认证失败，未接入Nimbus实名服务";

    public static final int CODE_MANUAL_CLOSE = -7;
    public static final String MSG_MANUAL_CLOSE = "认证失败，手动关闭认证窗口";

    public static final int CODE_QUERY_FAILED = -12;
    public static final String MSG_QUERY_FAILED = "网络错误，查询接口失败，请重试";
}
