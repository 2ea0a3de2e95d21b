/*
 * A game's native ad callback is guarded here. The adapter holds the native ad, createWrapper
 * casts the handler to NativeCallback and returns an inner Wrapper, and the Wrapper passes click,
 * show and both render results through unchanged, each inside try/catch. Any Throwable, errors
 * included, is swallowed and handed with a fixed label to report, so the handler's failure never
 * reaches the code that fired the event.
 */
package ad.callback.stats;

import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;
import com.ss.union.game.sdk.core.base.crash.CallbackStatistics;
import com.ss.union.game.sdk.core.base.crash.CallbackStatisticsManager;

/**
 * Wraps a LGMediationAdNativeAd.NativeCallback so that an exception thrown by the game's handler is reported, with the ad's
 * pre-bid eCPM, instead of reaching the caller.
 */
public class NativeCallbackAdapter extends CallbackStatistics {

    private final LGMediationAdNativeAd ad;

    public NativeCallbackAdapter(LGMediationAdNativeAd ad) {
        this.ad = ad;
    }

    @Override
    public Object createWrapper(Object target) {
        return new Wrapper((LGMediationAdNativeAd.NativeCallback) target);
    }

    private class Wrapper implements LGMediationAdNativeAd.NativeCallback {
        private final LGMediationAdNativeAd.NativeCallback callback;

        Wrapper(LGMediationAdNativeAd.NativeCallback callback) {
            this.callback = callback;
        }

        /**
         * The eCPM is read from the outer ad when the failure happens. With no ad an empty string
         * is sent instead, so a null ad still produces a report.
         */
        private void report(Throwable e, String method) {
            CallbackStatisticsManager.sendEvent(e, method, CallbackStatisticsManager.Module.AD, ad != null ? ad.getPreEcpm() : "");
        }

        @Override
        public void onAdClicked() {
            try {
                callback.onAdClicked();
            } catch (Throwable e) {
                report(e, "LGMediationAdNativeAd#NativeCallback#onAdClicked");
            }
        }
        @Override
        public void onAdShow() {
            try {
                callback.onAdShow();
            } catch (Throwable e) {
                report(e, "LGMediationAdNativeAd#NativeCallback#onAdShow");
            }
        }
        @Override
        public void onRenderFail(android.view.View view, String msg, int code) {
            try {
                callback.onRenderFail(view, msg, code);
            } catch (Throwable e) {
                report(e, "LGMediationAdNativeAd#NativeCallback#onRenderFail");
            }
        }
        @Override
        public void onRenderSuccess(float width, float height) {
            try {
                callback.onRenderSuccess(width, height);
            } catch (Throwable e) {
                report(e, "LGMediationAdNativeAd#NativeCallback#onRenderSuccess");
            }
        }
    }
}
