package com.ss.union.game.sdk.core.applog.header;

import com.bytedance.applog.AppLog;

/** Custom headers that go with every AppLog event. */
public class AppLogHeaderHelper {
    public static void setCommonHeader(String key, String value) {
        AppLog.setHeaderInfo(key, value);
    }
}
