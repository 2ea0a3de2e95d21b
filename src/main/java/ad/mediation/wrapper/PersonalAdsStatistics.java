/*
 * Reports the personalized-ads on/off state as a PageStater event named by PERSONAL_ADS_EVENT,
 * with the single parameter personal_ads_status. Two entry points map the boolean to "on" and
 * "off" in opposite ways.
 */
package ad.mediation.wrapper;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

public class PersonalAdsStatistics {

    private static final String CATEGORY = "ad";

    public static final String PERSONAL_ADS_EVENT = "ohayoo_sdk_personal";
    public static final String PERSONAL_ADS_STATUS_KEY = "personal_ads_status";

    private static final String DEBUG_GROUP = "GAME_DEBUG";

    /**
     * @deprecated 上报的状态与参数相反，需要使用 {@link #reportPersonalAdsStatus(boolean)} 来代替
     */
    @Deprecated
    public static void reportPersonalAdsStatusInverted(boolean personalAdsOn) {
        Map<String, String> params = new HashMap<>();
        params.put(PERSONAL_ADS_STATUS_KEY, personalAdsOn ? "off" : "on");
        PageStater.onEvent(PERSONAL_ADS_EVENT, params);
    }

    /**
     * 上报投放的个性化广告的状态(开/关)
     *
     * @param personalAdsOn 个性化广告的状态
     */
    public static void reportPersonalAdsStatus(boolean personalAdsOn) {
        Map<String, String> params = new HashMap<>();
        // true maps to "on" and false to "off"; e.g. reportPersonalAdsStatus(false) sends
        // {personal_ads_status: off}.
        params.put(PERSONAL_ADS_STATUS_KEY, personalAdsOn ? "on" : "off");
        PageStater.onEvent(PERSONAL_ADS_EVENT, params);
    }

}
