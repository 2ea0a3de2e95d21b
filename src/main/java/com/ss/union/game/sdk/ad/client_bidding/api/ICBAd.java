package com.ss.union.game.sdk.ad.client_bidding.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.Map;

/**
 * The client-bidding core of one full-screen or splash ad: the mediation SDK loads a network
 * adapter (a subclass) by class name for a slot; the core loads it on the pool, bids with its
 * eCPM, and hands shows and the bid result to it on the UI thread.
 */
public abstract class ICBAd extends MediationCustomLoader {

    public abstract double getECPM();

    public abstract boolean isReadyStatus();

    public abstract void receiveBidResultInUIThread(boolean isWin, double price, int lossReason, Map<String, Object> extra);

    public abstract void showInUIThread(Activity activity);

    public abstract void showInUIThread(ViewGroup container);

    /** The network's request, built from the host's slot and the network's slot id. */
    abstract Object buildRequest(AdSlot adSlot, MediationCustomServiceConfig config);

    abstract void loadRequest(Context context, Object request);

    @Override
    public final void load(final Context context, AdSlot adSlot, MediationCustomServiceConfig config) {
        final Object request = buildRequest(adSlot, config);
        CBThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                loadRequest(context, request);
            }
        });
    }

    @Override
    public final boolean isReadyCondition() {
        return isReadyStatus();
    }

    @Override
    public final void showAd(final Activity activity) {
        CBThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                showInUIThread(activity);
            }
        });
    }

    @Override
    public final void showAd(final ViewGroup container) {
        CBThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                showInUIThread(container);
            }
        });
    }

    @Override
    public final void receiveBidResult(final boolean win, final double winnerPrice, final int loseReason, final Map<String, Object> extra) {
        CBThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                receiveBidResultInUIThread(win, winnerPrice, loseReason, extra);
            }
        });
    }

    /** Loaded: bids with the ad's own eCPM. */
    public void callAdLoaded() {
        callLoadSuccess(getECPM());
    }

    public void callAdLoadFailed(int code, String message) {
        callLoadFail(code, message);
    }

    public void callAdVideoCache() {
        callEvent("video_cache");
    }
}
