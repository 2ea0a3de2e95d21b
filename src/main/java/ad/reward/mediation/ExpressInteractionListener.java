/*
 * Receives the ad's click, show and render events and reposts each one to the main thread as a
 * small runnable that carries the event's arguments and this listener. The runnables read
 * callback, and ShowRunnable also reads adapter, so both fields are public and final. A null
 * callback is allowed, because each path checks it before calling. Every event is logged when it
 * arrives, before the thread hop.
 */
package ad.reward.mediation;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;

import app.mediation.slot.AdLogger;

import sdk.game.base.internal.module.core.util.ThreadUtils;

/**
 * 将模板广告的交互回调转发到主线程
 */
public class ExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    public final BannerAdAdapter adapter;
    public final LGMediationAdBannerAd.InteractionCallback callback;

    public ExpressInteractionListener(BannerAdAdapter adapter, LGMediationAdBannerAd.InteractionCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void onAdClicked(View view, int type) {
        AdLogger.log("show BannerAd onAdClicked");
        ThreadUtils.runOnMainThread(new ClickRunnable(this));
    }

    @Override
    public void onAdShow(View view, int type) {
        AdLogger.log("show BannerAd onAdShow");
        ThreadUtils.runOnMainThread(new ShowRunnable(this));
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        AdLogger.log("show BannerAd onAdShowFail code = " + code + "---message = " + message);
        ThreadUtils.runOnMainThread(new RenderFailRunnable(this, code, message));
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        AdLogger.log("show BannerAd onRenderSuccess width= " + width + "height = " + height);
        ThreadUtils.runOnMainThread(new RenderSuccessRunnable(this, view, width, height));
    }
}
