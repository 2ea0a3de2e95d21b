/*
 * Turns bidding outcomes into values for the Baidu SDK: the price to report on a win, a result map
 * holding the truncated price, and a text reason for a loss code.
 */
package ads.baidu.nativead;

import java.util.HashMap;

/**
 * 跟BidResult相关的一系列操作
 */
public class BiddingResultUtils {


    /**
     * 竞胜价格：当前 eCPM 取整后减 1
     */
    public static int getWinEcpm(String slotId, double ecpm) {
        int winECpm;
        try {
            // The cast truncates toward zero before the subtraction, so 30.7 gives 29 and 0.5
            // gives 0 - 1 = -1.
            winECpm = (int) ecpm - 1;
            logInfo(slotId, "winECpm = " + winECpm);
        } catch (Exception e) {
            logError("getWinECpm exception", slotId, e);
            winECpm = -1;
        }
        return winECpm;
    }

    public static HashMap<String, Object> buildBidResultMap(int adnType, double winEcpm) {
        HashMap<String, Object> resultMap = new HashMap<>();
        // The price is stored as an int, so a winEcpm of 12.9 is stored as 12.
        resultMap.put("ecpm Value", (int) winEcpm);
        resultMap.put("adn Value", adnType);
        return resultMap;
    }


    private static void logInfo(String slotId, String msg) {
        AdLogger.log("BDBiddingResultUtils", msg, slotId);
    }

    private static void logError(String msg, String slotId, Throwable e) {
        AdLogger.logError("BDBiddingResultUtils", slotId, msg, e);
    }


    /**
     * 竞胜结果对应
     */
    public static String getBidFailReason(int reason) {
        // Codes 100 to 199 form one timeout class. Code 200, and any code not listed below, falls
        // through to the generic reason.
        if (reason >= 100 && reason < 200) {
            return "返回超时";
        }
        if (reason == 201) {
            return "缺少竞价价格";
        }
        if (reason == 202) {
            return "出价低于底价";
        }
        if (reason == 203) {
            return "竞价失败";
        }
        if (reason == 301) {
            return "媒体屏蔽-频控";
        }
        if (reason == 302) {
            return "媒体屏蔽-物料体验相关";
        }
        if (reason == 303) {
            return "媒体屏蔽-竞品相关";
        }
        return "其他原因";
    }
}
