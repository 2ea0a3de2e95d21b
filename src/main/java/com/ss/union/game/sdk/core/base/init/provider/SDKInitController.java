package com.ss.union.game.sdk.core.base.init.provider;

import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

/**
 * Holds the start-up's result callback so the parts of the start can report to it.
 */
public class SDKInitController {
    private static volatile LGSdkInitCallback initCallback;

    public static void setInitCallback(LGSdkInitCallback callback) {
        initCallback = callback;
    }

    public static LGSdkInitCallback getInitCallback() {
        return initCallback;
    }
}
