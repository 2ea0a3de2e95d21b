/*
 * A game's native-ad dislike handler is guarded here. createWrapper casts the handler to
 * DislikeCallback and returns an inner Wrapper whose single onClose forwards the three arguments
 * unchanged. If the handler throws, the Throwable is caught and handed with a fixed label to
 * report. Report sends it under the AD module with the outer ad's pre-bid eCPM, or an empty string
 * when the adapter was built with no ad.
 */
package ad.callback.stats;

import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;
import com.ss.union.game.sdk.core.base.crash.CallbackStatistics;
import com.ss.union.game.sdk.core.base.crash.CallbackStatisticsManager;

/**
 * Wraps a LGMediationAdNativeAd.DislikeCallback so that an exception thrown by the game's handler is reported, with the ad's
 * pre-bid eCPM, instead of reaching the caller.
 */
public class NativeDislikeAdapter extends CallbackStatistics {

    private final LGMediationAdNativeAd ad;

    public NativeDislikeAdapter(LGMediationAdNativeAd ad) {
        this.ad = ad;
    }

    @Override
    public Object createWrapper(Object target) {
        return new Wrapper((LGMediationAdNativeAd.DislikeCallback) target);
    }

    private class Wrapper implements LGMediationAdNativeAd.DislikeCallback {
        private final LGMediationAdNativeAd.DislikeCallback callback;

        Wrapper(LGMediationAdNativeAd.DislikeCallback callback) {
            this.callback = callback;
        }

        private void report(Throwable e, String method) {
            CallbackStatisticsManager.sendEvent(e, method, CallbackStatisticsManager.Module.AD, ad != null ? ad.getPreEcpm() : "");
        }

        @Override
        public void onClose(int index, String value, boolean enforce) {
            try {
                callback.onClose(index, value, enforce);
            } catch (Throwable e) {
                report(e, "LGMediationAdNativeAd#DislikeCallback#onClose");
            }
        }
    }
}
