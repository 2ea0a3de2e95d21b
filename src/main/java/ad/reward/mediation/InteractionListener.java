/*
 * Receives the ad SDK's full-screen video events and relays each one to the game's callback. Each
 * event is logged on the calling thread and then handed to ThreadUtils.runOnMainThread as a small
 * task that reads this listener's final fields, so the game callback runs on the main thread. The
 * adapter builds a new listener on every show, so each listener carries the callback that was set
 * when that show started.
 */
package ad.reward.mediation;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdInterstitialFullAd;

import app.mediation.slot.AdLogger;
import sdk.game.base.internal.module.core.util.ThreadUtils;

public class InteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    public final LGMediationAdInterstitialFullAd.InteractionCallback callback;
    public final TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Back-reference used only by the show task, to request the shown ad's eCPM from the server in
     * distribution mode.
     */
    public final InterstitialFullAdAdapter adapter;

    public InteractionListener(InterstitialFullAdAdapter adapter, TTFullScreenVideoAd fullScreenVideoAd, LGMediationAdInterstitialFullAd.InteractionCallback callback) {
        this.adapter = adapter;
        this.fullScreenVideoAd = fullScreenVideoAd;
        this.callback = callback;
    }

    @Override
    public void onAdClose() {
        AdLogger.log("onInterstitialFullClosed() close");
        ThreadUtils.runOnMainThread(new CloseCallbackTask(InteractionListener.this));
    }

    @Override
    public void onAdShow() {
        AdLogger.log("onInterstitialFullShow() show");
        ThreadUtils.runOnMainThread(new ShowCallbackTask(InteractionListener.this));
    }

    @Override
    public void onAdVideoBarClick() {
        AdLogger.log("onInterstitialFullClick() click");
        ThreadUtils.runOnMainThread(new ClickCallbackTask(InteractionListener.this));
    }

    @Override
    public void onSkippedVideo() {
        AdLogger.log("onSkippedVideo() skip");
        ThreadUtils.runOnMainThread(new SkipCallbackTask(InteractionListener.this));

    }

    @Override
    public void onVideoComplete() {
        AdLogger.log("onVideoComplete() complete");
        ThreadUtils.runOnMainThread(new VideoCompleteCallbackTask(InteractionListener.this));
    }
}
