/*
 * Declares a loaded interstitial that the game checks with isReady, shows on an activity and
 * destroys. Its InteractionCallback hears show, click, close, skip and completion.
 */
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;

/**
 * A loaded full-screen interstitial video the game can show.
 */
public interface LGMediationAdInterstitialFullAd extends LGMediationAdBaseAd {
    boolean isReady();

    void setInteractionCallback(InteractionCallback callback);

    void showInterstitialFullAd(Activity activity);

    void destroy();

    interface InteractionCallback {
        void onInterstitialFullShow();

        void onInterstitialFullClick();

        void onInterstitialFullClosed();

        void onSkippedVideo();

        void onVideoComplete();
    }
}
