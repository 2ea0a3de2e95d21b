/*
 * Each of the four banner events passes through a guard: the adapter is built with the banner ad,
 * createWrapper casts the game's handler and returns an inner Wrapper, and the Wrapper forwards
 * every event inside its own try/catch. A caught Throwable, errors included, goes with a fixed
 * method label to report, which sends it under the AD module. Wrapper is an inner class, so report
 * reads the outer ad and asks for its eCPM when the failure happens, not when the handler was
 * wrapped.
 */
package ad.callback.stats;

import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;
import com.ss.union.game.sdk.core.base.crash.CallbackStatistics;
import com.ss.union.game.sdk.core.base.crash.CallbackStatisticsManager;

/**
 * Wraps a LGMediationAdBannerAd.InteractionCallback so that an exception thrown by the game's handler is reported, with the ad's
 * pre-bid eCPM, instead of reaching the caller.
 */
public class BannerInteractionAdapter extends CallbackStatistics {

    private final LGMediationAdBannerAd ad;

    public BannerInteractionAdapter(LGMediationAdBannerAd ad) {
        this.ad = ad;
    }

    @Override
    public Object createWrapper(Object target) {
        // A target of another type fails this cast with ClassCastException. A null target passes
        // and gives a Wrapper whose every call throws NullPointerException inside its try, which
        // is then reported like any handler failure.
        return new Wrapper((LGMediationAdBannerAd.InteractionCallback) target);
    }

    private class Wrapper implements LGMediationAdBannerAd.InteractionCallback {
        private final LGMediationAdBannerAd.InteractionCallback callback;

        Wrapper(LGMediationAdBannerAd.InteractionCallback callback) {
            this.callback = callback;
        }

        private void report(Throwable e, String method) {
            CallbackStatisticsManager.sendEvent(e, method, CallbackStatisticsManager.Module.AD, ad != null ? ad.getPreEcpm() : "");
        }

        @Override
        public void onAdClicked() {
            try {
                callback.onAdClicked();
            } catch (Throwable e) {
                report(e, "LGMediationAdBannerAd#InteractionCallback#onAdClicked");
            }
        }
        @Override
        public void onAdShow() {
            try {
                callback.onAdShow();
            } catch (Throwable e) {
                report(e, "LGMediationAdBannerAd#InteractionCallback#onAdShow");
            }
        }
        @Override
        public void onRenderFail(int code, String msg) {
            try {
                callback.onRenderFail(code, msg);
            } catch (Throwable e) {
                report(e, "LGMediationAdBannerAd#InteractionCallback#onRenderFail");
            }
        }
        @Override
        public void onRenderSuccess(android.view.View view, float width, float height) {
            try {
                callback.onRenderSuccess(view, width, height);
            } catch (Throwable e) {
                report(e, "LGMediationAdBannerAd#InteractionCallback#onRenderSuccess");
            }
        }
    }
}
