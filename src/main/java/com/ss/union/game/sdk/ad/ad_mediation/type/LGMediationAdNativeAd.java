/*
 * Declares a loaded native ad in two forms, told apart by isExpressAd. Express ads render their
 * own view, report the result through NativeCallback, and are shown in a parent or at margins over
 * an activity. Self-render ads hand over their material through getFeedAdInfo and bind the game's
 * own views with registerView and a MediationViewBinder. Further setters cover video playback,
 * dislike, app downloads and the shake view, and destroy releases the ad.
 */
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.ss.union.game.sdk.ad.ad_mediation.bean.LGMediationFeedAdInfo;

import java.util.List;

/**
 * A loaded native (feed) ad: an express ad that renders its own view, or a self-render ad bound to
 * the game's views.
 */
public interface LGMediationAdNativeAd extends LGMediationAdBaseAd {
    boolean isReady();

    boolean isExpressAd();

    boolean hasDislike();

    void render();

    void showNativeAd(ViewGroup parent);

    void showNativeAd(Activity activity, int marginLeft, int marginTop);

    /**
     * clickViews and creativeViews are separate lists taken from the game's own container.
     */
    void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, MediationViewBinder binder);

    void setNativeCallback(NativeCallback callback);

    /**
     * Takes the same NativeCallback type as setNativeCallback.
     */
    void setNativeAdListener(NativeCallback callback);

    void setVideoCallback(VideoCallback callback);

    void setDislikeCallback(Activity activity, DislikeCallback callback);

    void setAppDownloadListener(NativeAdAppDownloadListener listener);

    void setGMShakeViewListener(NativeAdShakeViewListener listener);

    TTAdDislike getDislikeDialog(Activity activity);

    LGMediationFeedAdInfo getFeedAdInfo();

    ComplianceInfo getNativeAdAppInfo();

    int getAdImageMode();

    int getInteractionType();

    String getAdnName();

    String getSlotId();

    void destroy();

    interface NativeCallback {
        void onAdClicked();

        void onAdShow();

        /**
         * Argument order is view, then message, then code. The banner's onRenderFail puts the code
         * before the message.
         */
        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(float width, float height);
    }

    interface VideoCallback {
        void onVideoLoad();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();

        /**
         * Video errors carry two int codes and no message.
         */
        void onVideoError(int errorCode, int extraCode);

        void onProgressUpdate(long current, long duration);
    }

    interface DislikeCallback {
        void onClose(int index, String value, boolean enforce);
    }

    interface NativeAdAppDownloadListener {
        void onIdle();

        /**
         * Download progress passes the total bytes before the current bytes. Finished passes only
         * the total, and installed passes only the names.
         */
        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onInstalled(String fileName, String appName);
    }

    interface NativeAdShakeViewListener {
        void onDismissed();
    }
}
