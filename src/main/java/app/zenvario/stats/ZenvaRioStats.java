/*
 * Sends anti-addiction analytics events through PageStater.V1: the window being shown, the confirm
 * button being clicked, and the time-up notice that CountdownController reports when a countdown
 * ends.
 */
package app.zenvario.stats;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

public class ZenvaRioStats {

    // 事件常量
    private static final String EVENT_WINDOW_SHOW = "window_show";
    private static final String WINDOW_ANTI_ADDICTION = "anti_addiction_window";
    private static final String EVENT_WINDOW_CLOSE = "window_close_or_not";
    private static final String EVENT_CLICK_BUTTON = "click_button";
    private static final String WINDOW_CONFIRM = "click_confirm_anti_addiction_window";

    private static final String WINDOW_INFORM_CP = "inform_cp_anti_addiction";
    private static final String INFORM_TIME_UP = "inform_time_up";
    private static final String INFORM_CP = "inform_cp";

    private static Map<Integer, Integer> eventCodes = new HashMap<>();

    static {
        eventCodes.put(201, 1);
    }

    public static void reportWindowShow() {
        reportEvent(EVENT_WINDOW_SHOW, WINDOW_ANTI_ADDICTION, "", 1);
    }

    private static void reportEvent(String eventId, String windowName, String errorMsg, long value) {
        // Every event passes 0 as the fourth argument; show and click pass a value of 1, while
        // time-up passes 0 and carries INFORM_TIME_UP in the error-message slot.
        PageStater.V1.onEvent(eventId, windowName, errorMsg, 0, value);
    }

    public static void reportConfirmClick() {
        reportEvent(EVENT_CLICK_BUTTON, WINDOW_CONFIRM, "", 1);
    }

    public static void reportTimeUp() {
        reportEvent(INFORM_CP, WINDOW_INFORM_CP, INFORM_TIME_UP, 0);
    }
}
