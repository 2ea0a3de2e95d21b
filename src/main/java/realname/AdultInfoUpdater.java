/*
 * Sends one adult-or-minor flag to two places: the app-log device info, tagged with the app ID,
 * and the shared event JSON headers.
 */
package realname;

import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;

public class AdultInfoUpdater {

    /**
     * 更新成年信息
     */
    public static void updateAdultInfo(boolean isAdult) {
        AppLogManager.getInstance().updateDeviceAdultInfo(isAdult, AppIdManager.lgAppID());
        EventJSONHeaders.getInstance().updateDeviceAdultInfo(isAdult);
    }
}
