package com.ss.union.game.sdk.ad.ad_mediation.type;

/**
 * What every mediation ad handed to the game tells about its price: the shown ad's eCPM as JSON,
 * and the pre-bid and best eCPM.
 */
public interface LGMediationAdBaseAd {
    String getEcpm();

    String getBestEcpm();

    String getPreEcpm();
}
