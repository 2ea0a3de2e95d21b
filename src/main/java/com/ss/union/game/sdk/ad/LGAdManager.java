package com.ss.union.game.sdk.ad;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.impl.LGMediationAdServiceImpl;

/**
 * Where the game gets the ad services.
 */
public class LGAdManager {
    public static LGMediationAdService getMediationAdService() {
        return LGMediationAdServiceImpl.getInstance();
    }
}
