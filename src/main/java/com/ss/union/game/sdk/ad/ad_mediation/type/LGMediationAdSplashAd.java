package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * A loaded splash ad, shown in its own window over an activity or inside a container.
 */
public interface LGMediationAdSplashAd extends LGMediationAdBaseAd {
    void showSplashAd(Activity activity);

    void showSplashAd(ViewGroup container);

    void setInteractionCallback(InteractionCallback callback);

    void destroy();

    interface InteractionCallback {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onAdDismiss();
    }
}
