package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * Request of a native ad.
 */
public class LGMediationAdNativeAdDTO extends LGMediationAdBaseConfigAdDTO {
    public int adCount;
}
