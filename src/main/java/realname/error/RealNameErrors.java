/*
 * Holds message and code pairs for real-name refusals; both codes are negative, and each message
 * sits beside its code.
 */
package realname.error;

public class RealNameErrors {


    /**
     * 尚未登陆
     */
    public static final int CODE_NOT_LOGGED_IN = -4001;
    public static final String MSG_NOT_LOGGED_IN = "请先登录";

    /**
     * 当前用户已经实名，不需要再展示实名制弹窗
     */
    public static final int CODE_ALREADY_REAL_NAME = -5001;
    public static final String MSG_ALREADY_REAL_NAME = "当前用户已经实名，不需要再展示实名制弹窗";
}
