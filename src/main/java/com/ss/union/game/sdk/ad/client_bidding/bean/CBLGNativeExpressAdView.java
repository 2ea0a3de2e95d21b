package com.ss.union.game.sdk.ad.client_bidding.bean;

/**
 * An express (template) native ad of a client-bidding network: the network renders its view, the
 * host places getExpressView().
 */
public abstract class CBLGNativeExpressAdView extends CBLGBaseNativeAd {

    public enum InteractionType {
        INTERACTION_TYPE_UNKNOWN,
        INTERACTION_TYPE_LANDING_PAGE,
        INTERACTION_TYPE_DOWNLOAD
    }

    public abstract InteractionType getInteractionType();

    public void callNativeRenderSuccess(float width, float height) {
        callEvent("render_success", width, height);
    }

    public void callNativeAdDislikeClick(String reason) {
        callEvent("dislike_click", reason);
    }

    public void callNativeAdDislikeOnSelect(int position, String reason) {
        callEvent("dislike_select", position, reason);
    }
}
