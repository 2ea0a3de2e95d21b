// Stand-in for the Baidu mobads ad SDK (com.baidu.mobads.sdk.api), which no registry serves.
// What the stand-in network fills with (eCPM level, style, video) or fails with, the bid results it was
// told, in order ("biddingSuccess <price>", "biddingFail <reason>").
package com.baidu.mobads.sdk.api;

import java.util.ArrayList;
import java.util.List;

public final class StandInNetwork {
    public static String ecpmLevel = "100";
    public static int styleType = 28;
    public static String videoUrl;
    /** When set, every load fails with this code and message. */
    public static Integer failCode;
    public static String failMessage;
    public static final List<String> notices = new ArrayList<>();

    private StandInNetwork() {
    }

    public static void reset() {
        ecpmLevel = "100";
        styleType = 28;
        videoUrl = null;
        failCode = null;
        failMessage = null;
        notices.clear();
    }

    static boolean fails() {
        return failCode != null;
    }
}
