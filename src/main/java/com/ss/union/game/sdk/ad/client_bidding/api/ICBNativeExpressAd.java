package com.ss.union.game.sdk.ad.client_bidding.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeAdView;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeExpressAdView;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBNativeExpressAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.List;
import java.util.Map;

/**
 * Native loads on a client-bidding network. The loader only loads: each ad it hands over (a
 * self-render CBLGNativeAdView or an express CBLGNativeExpressAdView) bids, renders, binds and
 * hears its bid result on its own.
 */
public abstract class ICBNativeExpressAd extends MediationCustomLoader {

    public abstract void loadInThread(Context context, Object request);

    public abstract void showInUIThread(ViewGroup container);

    @Override
    public final void load(final Context context, AdSlot adSlot, MediationCustomServiceConfig config) {
        final CBNativeExpressAdRequestBean bean = new CBNativeExpressAdRequestBean();
        bean.ritId = config.getADNNetworkSlotId();
        bean.adStyleType = config.getAdStyleType();
        bean.expectWidth = adSlot.getImgAcceptedWidth();
        bean.expectHeight = adSlot.getImgAcceptedHeight();
        bean.adCount = adSlot.getAdCount();
        bean.adSlot = adSlot;
        CBThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                loadInThread(context, bean);
            }
        });
    }

    /** The loader itself is never shown; only its ads are. */
    @Override
    public final boolean isReadyCondition() {
        return false;
    }

    @Override
    public final void showAd(Activity activity) {
    }

    @Override
    public final void showAd(ViewGroup container) {
        showInUIThread(container);
    }

    @Override
    public final void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
    }

    /** Express ads loaded; each bids with its own eCPM. */
    public void callAdLoaded(List<? extends CBLGNativeExpressAdView> ads) {
        for (CBLGNativeExpressAdView ad : ads) {
            ad.setBiddingPrice(ad.getECPM());
        }
        callLoadSuccess(ads);
    }

    /** Self-render ads loaded; each bids with its own eCPM. */
    public void callNativeAdLoaded(List<? extends CBLGNativeAdView> ads) {
        for (CBLGNativeAdView ad : ads) {
            ad.setBiddingPrice(ad.getECPM());
        }
        callLoadSuccess(ads);
    }

    public void callAdLoadFailed(int code, String message) {
        callLoadFail(code, message);
    }
}
