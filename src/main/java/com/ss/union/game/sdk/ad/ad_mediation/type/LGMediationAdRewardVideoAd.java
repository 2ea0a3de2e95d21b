/*
 * Declares a loaded reward video. The game checks isReady, shows it plainly or with a RitScenes
 * value and a custom scene name, then destroys it. InteractionCallback reports show, click, close,
 * completion, errors, skips and the reward check.
 */
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdConstant;

/**
 * A loaded reward video the game can show.
 */
public interface LGMediationAdRewardVideoAd extends LGMediationAdBaseAd {
    boolean isReady();

    void setInteractionCallback(InteractionCallback callback);

    void showRewardAd(Activity activity);

    void showRewardAd(Activity activity, TTAdConstant.RitScenes ritScenes, String customScene);

    void destroy();

    interface InteractionCallback {
        void onRewardedAdShow();

        void onRewardClick();

        void onRewardedAdClosed();

        /**
         * The amount is a float here, while the reward request's rewardAmount is an int.
         */
        void onRewardVerify(boolean verify, float amount, String name);

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();
    }
}
