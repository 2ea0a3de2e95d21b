/*
 * Subclasses supply the ad's material and the two InUIThread hooks. The mediation SDK calls
 * render() and receiveBidResult(), which are final and hand off to those hooks through
 * CBThreadUtils.runOnUIThread: they run at once on the main thread and are posted there from any
 * other thread. A subclass calls the callNative methods when its network reports an event, and
 * each passes a fixed event name, with any arguments, to the inherited callEvent.
 */
package com.ss.union.game.sdk.ad.client_bidding.bean;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomNativeAd;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.Map;

/**
 * What self-render and express native ads of a client-bidding network share: the image mode,
 * rendering and the bid result on the UI thread, and the show, click and video events.
 */
public abstract class CBLGBaseNativeAd extends MediationCustomNativeAd {

    /**
     * Each mode keeps its int code in value, with -1 for an unknown mode.
     */
    public enum AdImageMode {
        IMAGE_MODE_UNKNOWN(-1),
        IMAGE_MODE_SMALL_IMG(2),
        IMAGE_MODE_LARGE_IMG(3),
        IMAGE_MODE_GROUP_IMG(4),
        IMAGE_MODE_VIDEO(5),
        IMAGE_MODE_VIDEO_VERTICAL(15);

        public final int value;

        AdImageMode(int value) {
            this.value = value;
        }
    }

    public abstract double getECPM();

    public abstract boolean isReadyStatus();

    public abstract AdImageMode getAdImageMode();

    public abstract View getExpressView();

    public abstract boolean hasDislike();

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getLGCustomRitId();

    public abstract void renderInUIThread();

    public abstract void receiveBidResultInUIThread(boolean isWin, double price, int lossReason, Map<String, Object> extra);

    /**
     * This is final so that every render reaches renderInUIThread on the main thread, whichever
     * thread the mediation SDK calls from.
     */
    @Override
    public final void render() {
        CBThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                renderInUIThread();
            }
        });
    }

    /**
     * The arguments are final so the posted Runnable can capture them, and they reach the hook
     * unchanged and in the same order.
     */
    @Override
    public final void receiveBidResult(final boolean win, final double winnerPrice, final int loseReason, final Map<String, Object> extra) {
        CBThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                receiveBidResultInUIThread(win, winnerPrice, loseReason, extra);
            }
        });
    }

    public void callNativeAdShow() {
        callEvent("show");
    }

    public void callNativeAdClick() {
        callEvent("click");
    }

    /**
     * The event carries the code before the message, and the view is not passed on.
     */
    public void callNativeRenderFail(View view, String message, int code) {
        callEvent("render_fail", code, message);
    }

    public void callNativeVideoStart() {
        callEvent("video_start");
    }

    public void callNativeVideoPause() {
        callEvent("video_pause");
    }

    public void callNativeVideoResume() {
        callEvent("video_resume");
    }

    public void callNativeVideoCompleted() {
        callEvent("video_complete");
    }

    /**
     * As with a render failure, the code comes before the message.
     */
    public void callNativeVideoError(int code, String message) {
        callEvent("video_error", code, message);
    }
}
