/*
 * Adds splash-only fields, such as the network name, default slot id, preload flags and timeOut,
 * to the shared request base.
 */
package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * Request of a splash ad.
 */
public class LGMediationAdSplashAdDTO extends LGMediationAdBaseConfigAdDTO {
    public String adnName;
    public String defaultAdRitId;
    public boolean preLoad;
    public boolean userPreLoad;
    public int timeOut;
}
