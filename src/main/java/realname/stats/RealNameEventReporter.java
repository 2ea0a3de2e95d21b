/*
 * Reports steps of the real-name flow as analytics events under one event name. Each method puts
 * one key-value pair into a new map and sends it with PageStater.onEvent. The key names the
 * category: window shown, user action, retention prompt or result. The value names the step. The
 * methods keep no state, so they can be called in any order.
 */
package realname.stats;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

public class RealNameEventReporter {
    /**
     * 事件名称
     */
    private static final String EVENT_NAME = "ohayoo_sdk_realname_retail";

   // <editor-fold desc=“弹窗key”>

    private static final String SHOW_KEY = "realname_show";
    // </editor-fold>

   // <editor-fold desc=“动作key”>

    private static final String ACTION_KEY = "realname_action";
    /**
     * Key for the retention prompt and the two choices it offers.
     */
    private static final String RETENTION_KEY = "realname_retention";

    // </editor-fold>
   // <editor-fold desc=“结果key”>

    private static final String RESULT_KEY = "realname_result";
    // </editor-fold>

    // <editor-fold desc=“弹窗：手操相关”>

    /**
     * 手操相关弹窗展示
     */
    public static void reportHandMovementWindow() {
        // Declared with a raw Map type, unlike the later methods, though it still holds only
        // String keys and values.
        Map dataMap = new HashMap<String, String>();
        dataMap.put(SHOW_KEY, "realname_window_hand_movement");
        // 上报实名制弹窗相关事件
        PageStater.onEvent(EVENT_NAME, dataMap);
    }
    // </editor-fold>
    // <editor-fold desc=“结果：失败”>

    public static void reportResultFail(int code) {
        Map dataMap = new HashMap<String, String>();
        // The code is appended to the value: -4001 gives "realname_fail_-4001", so each distinct
        // code becomes its own event value.
        dataMap.put(RESULT_KEY, "realname_fail_" + code);
        // 上报实名制弹窗相关事件
        PageStater.onEvent(EVENT_NAME, dataMap);
    }
    // </editor-fold>

    // <editor-fold desc=“结果：成功”>

    public static void reportResultSuccess(boolean isAdult) {
        Map<String, String> dataMap = new HashMap<String, String>();
        // Adult and minor successes are sent as separate values under the same result key.
        if (isAdult) {
            dataMap.put(RESULT_KEY, "realname_success_adult");
        } else {
            dataMap.put(RESULT_KEY, "realname_success_minor");
        }
        // 上报实名制弹窗相关事件
        PageStater.onEvent(EVENT_NAME, dataMap);
    }

    /**
     * 类型选择弹窗展示
     */
    public static void reportTypeSelectWindow() {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put(SHOW_KEY, "realname_window_type_select");
        // 上报实名制弹窗相关事件
        PageStater.onEvent(EVENT_NAME, dataMap);
    }
    // </editor-fold>
    // <editor-fold desc=“动作：姓名输入框”>

    public static void reportNameInput() {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put(ACTION_KEY, "realname_name_input");
        // 上报实名制弹窗相关事件
        PageStater.onEvent(EVENT_NAME, dataMap);
    }
    // </editor-fold>
    // <editor-fold desc=“动作：身份证输入框”>

    public static void reportIdNumberInput() {
        Map<String, String> dataMap = new HashMap<String, String>();
        // The value uses an uppercase "ID", so queries on this event must match that exact case.
        dataMap.put(ACTION_KEY, "realname_ID_number_input");
        // 上报实名制弹窗相关事件
        PageStater.onEvent(EVENT_NAME, dataMap);
    }
    // </editor-fold>
    // <editor-fold desc=“动作：提交按钮”>

    public static void reportSubmit() {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put(ACTION_KEY, "realname_submit");
        // 上报实名制弹窗相关事件
        PageStater.onEvent(EVENT_NAME, dataMap);
    }
    // </editor-fold>
    // <editor-fold desc=“动作：关闭按钮”>

    public static void reportClose() {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put(ACTION_KEY, "realname_close");
        // 上报实名制弹窗相关事件
        PageStater.onEvent(EVENT_NAME, dataMap);
    }
    // </editor-fold>
    // <editor-fold desc=“动作：手操”>

    public static void reportHandMovementSelect() {
        Map<String, String> dataMap = new HashMap<String, String>();
        // This value, intercommunication_select and type_select_close have no "realname_" prefix,
        // unlike the other action values.
        dataMap.put(ACTION_KEY, "hand_movement_select");
        // 上报实名制弹窗相关事件
        PageStater.onEvent(EVENT_NAME, dataMap);
    }
    // </editor-fold>
    // <editor-fold desc=“动作：相互沟通”>

    public static void reportIntercommunicationSelect() {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put(ACTION_KEY, "intercommunication_select");
        // 上报实名制弹窗相关事件
        PageStater.onEvent(EVENT_NAME, dataMap);
    }
    // </editor-fold>

    /**
     * 类型选择弹窗关闭
     */
    public static void reportTypeSelectClose() {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put(ACTION_KEY, "type_select_close");
        // 上报实名制弹窗相关事件
        PageStater.onEvent(EVENT_NAME, dataMap);
    }

    // <editor-fold desc=“留存：弹框”>

    public static void reportRetentionWindow() {
        Map<String, String> dataMap = new HashMap<String, String>();
        // All three retention reports share one key; the value tells showing the prompt apart from
        // the option chosen.
        dataMap.put(RETENTION_KEY, "retention_window");
        // 上报实名制弹窗相关事件
        PageStater.onEvent(EVENT_NAME, dataMap);
    }
    // </editor-fold>

    // <editor-fold desc=“留存：实名选择”>

    public static void reportRetentionRealNameSelect() {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put(RETENTION_KEY, "retention_realname_select");
        // 上报实名制弹窗相关事件
        PageStater.onEvent(EVENT_NAME, dataMap);
    }
    // </editor-fold>

    // <editor-fold desc=“留存：关闭游戏”>

    public static void reportRetentionCloseSelect() {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put(RETENTION_KEY, "retention_close_select");
        // 上报实名制弹窗相关事件
        PageStater.onEvent(EVENT_NAME, dataMap);
    }
    // </editor-fold>
}
