package com.ss.union.game.sdk.core.base.component;

import com.ss.union.game.sdk.ad.LGAdManager;

/** The ad component as the core sees it. */
public class TTAdComponent {
    /** The version of the mediation ad SDK. */
    public static String getSDKVersion() {
        return LGAdManager.getMediationAdService().getSDKVersion();
    }
}
