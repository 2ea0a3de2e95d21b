/*
 * Declares the game's ad API. Each load method takes the activity, a request DTO for one format
 * and a listener of the matching shape, and every listener reports failure through onError with an
 * int code and a message. Loaded ads arrive as that format's ad type. Alongside loading, the
 * interface exposes switches for personalized ads and location permission, plus string queries for
 * the SDK version and user value group.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import android.app.Activity;

import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdInterstitialFullAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;

import java.util.List;

/**
 * The game's mediation ad service: loads each ad format and holds the personal-ads and location
 * switches.
 */
public interface LGMediationAdService {
    void blockPersonalizedAds(boolean isBlock);

    void configPersonalAdsSwitchIsOn(boolean isOn);

    /**
     * Reports the personalized-ads state as a String, not a boolean.
     */
    String personalizedAdsStatus();

    boolean getLocationPermissionSwitch();

    void setLocationPermissionSwitch(boolean isAllow);

    String getSDKVersion();

    String getUserValueGroup();

    void loadBannerAd(Activity activity, LGMediationAdNativeBannerAdDTO adInfo, MediationBannerAdListener listener);

    void loadInterstitialFullAd(Activity activity, LGMediationAdInterstitialFullAdDTO adInfo, MediationInterstitialFullAdListener listener);

    void loadNativeAd(Activity activity, LGMediationAdNativeAdDTO adInfo, MediationNativeAdListener listener);

    void loadRewardAd(Activity activity, LGMediationAdRewardVideoAdDTO adInfo, MediationRewardVideoAdListener listener);

    void loadSplashAd(Activity activity, LGMediationAdSplashAdDTO adInfo, MediationSplashAdListener listener);

    interface MediationBannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(LGMediationAdBannerAd ad);
    }

    interface MediationInterstitialFullAdListener {
        void onError(int code, String message);

        void onInterstitialFullAdLoad(LGMediationAdInterstitialFullAd ad);

        /**
         * Besides the load callback, this cached callback also hands over an interstitial ad
         * object. That ad type exposes isReady, which the game can check before showing.
         */
        void onInterstitialFullCached(LGMediationAdInterstitialFullAd ad);
    }

    interface MediationNativeAdListener {
        void onError(int code, String message);

        /**
         * Native loads deliver a List of ads rather than a single ad. The request DTO carries
         * adCount.
         */
        void onNativeAdLoad(List<LGMediationAdNativeAd> ads);
    }

    interface MediationRewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad);

        /**
         * Like the interstitial listener, the reward listener has both a load callback and a
         * cached callback, each handing over the reward ad.
         */
        void onRewardVideoCached(LGMediationAdRewardVideoAd ad);
    }

    interface MediationSplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(LGMediationAdSplashAd ad);

        /**
         * Splash adds a render-success step after load, and it passes the same ad type.
         */
        void onSplashRenderSuccess(LGMediationAdSplashAd ad);
    }
}
