package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * Request of a interstitial full ad.
 */
public class LGMediationAdInterstitialFullAdDTO extends LGMediationAdBaseConfigAdDTO {
    public int videoPlayOrientation;
    public String userID;
}
