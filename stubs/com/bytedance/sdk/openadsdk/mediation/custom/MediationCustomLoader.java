// Stand-in for the Pangle/CSJ mediation ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// The base of a custom network's ad loader (reward, full-screen, interstitial, splash, native), which the
// mediation SDK loads by class name for a slot. The adapter reports its load, bid price and ad events
// through the call* methods; the SDK tells it the bid result and asks it to show.
package com.bytedance.sdk.openadsdk.mediation.custom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;

import java.util.List;
import java.util.Map;

public abstract class MediationCustomLoader {
    /** What the mediation SDK hears from a custom network. */
    public interface Listener {
        void onLoaded(Object ad, double ecpm);

        void onLoadFail(int code, String message);

        void onEvent(Object ad, String event, Object... args);
    }

    Listener listener;

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig config);

    public abstract boolean isReadyCondition();

    public abstract void showAd(Activity activity);

    public abstract void showAd(ViewGroup container);

    public abstract void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra);

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    protected final void callLoadSuccess(double ecpm) {
        if (listener != null) listener.onLoaded(this, ecpm);
    }

    /** Native loads hand over their ads, each with its own bidding price; handing over none fails the load. */
    protected final void callLoadSuccess(List<? extends MediationCustomNativeAd> ads) {
        if (ads.isEmpty()) {
            callLoadFail(20001, "no ad");
            return;
        }
        for (MediationCustomNativeAd ad : ads) {
            ad.listener = listener;
            if (listener != null) listener.onLoaded(ad, ad.getBiddingPrice());
        }
    }

    protected final void callLoadFail(int code, String message) {
        if (listener != null) listener.onLoadFail(code, message);
    }

    protected final void callEvent(String event, Object... args) {
        if (listener != null) listener.onEvent(this, event, args);
    }
}
