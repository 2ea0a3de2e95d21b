package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * Request of a reward video ad.
 */
public class LGMediationAdRewardVideoAdDTO extends LGMediationAdBaseConfigAdDTO {
    public int videoPlayOrientation;
    public String userID;
    public String rewardName;
    public int rewardAmount;
}
