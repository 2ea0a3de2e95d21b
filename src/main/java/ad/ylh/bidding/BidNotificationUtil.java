package ad.ylh.bidding;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds what YLH's sendWinNotification and sendLossNotification take: on a win the price the
 * auction settled at and the bid type; on a loss the reason.
 */
public class BidNotificationUtil {
    public static final String EXPECT_COST_PRICE = "expectCostPrice";
    public static final String BID_TYPE = "bidType";
    public static final String LOSS_REASON = "lossReason";

    public static Map<String, Object> buildWinNotification(int price, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put(EXPECT_COST_PRICE, price);
        map.put(BID_TYPE, type);
        return map;
    }

    public static Map<String, Object> buildLossNotification(int lossReason) {
        Map<String, Object> map = new HashMap<>();
        map.put(LOSS_REASON, lossReason);
        return map;
    }
}
