/*
 * Declares a loaded banner. It can be placed at x,y over an activity or added inside a parent
 * ViewGroup, and remove takes it down. Render results, clicks and shows go to InteractionCallback,
 * and the dislike menu's show, selection and cancel go to a callback bound to an activity.
 */
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A loaded banner the game shows at x,y over an activity or inside a parent, and removes.
 */
public interface LGMediationAdBannerAd extends LGMediationAdBaseAd {
    boolean isReady();

    void show(Activity activity, int x, int y);

    void show(ViewGroup parent);

    void remove();

    void setInteractionCallback(InteractionCallback callback);

    void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback);

    interface InteractionCallback {
        void onAdClicked();

        void onAdShow();

        /**
         * Render failure passes the code before the message.
         */
        void onRenderFail(int code, String msg);

        void onRenderSuccess(View view, float width, float height);
    }

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int index, String value, boolean enforce);

        void onCancel();
    }
}
