package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * Request of a native banner ad.
 */
public class LGMediationAdNativeBannerAdDTO extends LGMediationAdBaseConfigAdDTO {
    public boolean allowShowCloseBtn;
}
