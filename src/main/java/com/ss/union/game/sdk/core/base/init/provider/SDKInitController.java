package com.ss.union.game.sdk.core.base.init.provider;

import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import app.callback.stats.CallbackStatsWrapper;

/**
 * Holds the start-up's result callback so the parts of the start can report to it, wrapped so that
 * an exception it throws goes to the crash statistics.
 */
public class SDKInitController {
    private static volatile LGSdkInitCallback initCallback;

    public static void setInitCallback(LGSdkInitCallback callback) {
        initCallback = new CallbackStatsWrapper().wrapInitCallback(callback);
    }

    public static LGSdkInitCallback getInitCallback() {
        return initCallback;
    }
}
