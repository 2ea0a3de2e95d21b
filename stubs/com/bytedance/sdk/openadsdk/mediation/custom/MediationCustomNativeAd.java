// Stand-in for the Pangle/CSJ mediation ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// One native ad of a custom network: rendered (express) or bound to the host's views (self-render).
package com.bytedance.sdk.openadsdk.mediation.custom;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;

import java.util.List;
import java.util.Map;

public abstract class MediationCustomNativeAd {
    MediationCustomLoader.Listener listener;
    private double biddingPrice;

    public abstract void render();

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, MediationViewBinder binder) {
    }

    public abstract void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra);

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void setBiddingPrice(double price) {
        biddingPrice = price;
    }

    public double getBiddingPrice() {
        return biddingPrice;
    }

    protected final void callEvent(String event, Object... args) {
        if (listener != null) listener.onEvent(this, event, args);
    }
}
