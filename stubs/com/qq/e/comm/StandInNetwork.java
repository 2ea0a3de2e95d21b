// Stand-in for the GDT/YLH ad SDK (com.qq.e), which no registry serves.
// What the stand-in network fills with (eCPM, pattern: 1 image, 2 video, 3 group) or fails with, the bid
// results it was told, in order ("win <expectCostPrice>", "loss <lossReason>").
package com.qq.e.comm;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class StandInNetwork {
    public static int ecpm = 100;
    public static int patternType = 1;
    /** When set, every load answers no ad with it. */
    public static AdError noAd;
    /** When set, native loads answer with no list at all. */
    public static boolean nullList;
    public static final List<String> notices = new ArrayList<>();

    private StandInNetwork() {
    }

    public static void reset() {
        ecpm = 100;
        patternType = 1;
        noAd = null;
        nullList = false;
        notices.clear();
    }

    public static void win(Map<String, Object> notice) {
        notices.add("win " + notice.get("expectCostPrice"));
    }

    public static void loss(Map<String, Object> notice) {
        notices.add("loss " + notice.get("lossReason"));
    }
}
