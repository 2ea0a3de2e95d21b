/*
 * Guards the splash ad load listener: onError, onSplashAdLoad and onSplashRenderSuccess each
 * forward to the wrapped listener inside a try block. Any Throwable is reported to
 * CallbackStatisticsManager under the AD module. The error path sends an empty eCPM because no ad
 * accompanies it, while the two ad callbacks use the pre-eCPM of the ad they were handed.
 * Instances come only through createWrapper or wrapListener, since the wrapper's constructor is
 * private.
 */
package ad.callback.stats;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;
import com.ss.union.game.sdk.core.base.crash.CallbackStatistics;
import com.ss.union.game.sdk.core.base.crash.CallbackStatisticsManager;

public class SplashListenerStatistics extends CallbackStatistics {

    @Override
    public Object createWrapper(Object target) {
        return wrapListener((LGMediationAdService.MediationSplashAdListener) target);
    }

    public LGMediationAdService.MediationSplashAdListener wrapListener(LGMediationAdService.MediationSplashAdListener listener) {
        return new SplashListenerWrapper(listener);
    }

    public static class SplashListenerWrapper implements LGMediationAdService.MediationSplashAdListener {

        private LGMediationAdService.MediationSplashAdListener listener;

        /**
         * Private, so outside code obtains a wrapper only through wrapListener.
         */
        private SplashListenerWrapper(LGMediationAdService.MediationSplashAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(int code, String message) {
            try {
                listener.onError(code, message);
            } catch (Throwable throwable) {
                // No ad exists on the error path, so the eCPM field is sent as an empty string.
                CallbackStatisticsManager.sendEvent(throwable, "MediationSplashAdListener#onError",
                        CallbackStatisticsManager.Module.AD, "");
            }
        }

        @Override
        public void onSplashAdLoad(LGMediationAdSplashAd lgMediationAdSplashAd) {
            try {
                listener.onSplashAdLoad(lgMediationAdSplashAd);
            } catch (Throwable throwable) {
                // The same ad object given to the listener supplies the eCPM for the report.
                CallbackStatisticsManager.sendEvent(throwable, "MediationSplashAdListener#onSplashAdLoad",
                        CallbackStatisticsManager.Module.AD, lgMediationAdSplashAd.getPreEcpm());
            }
        }

        @Override
        public void onSplashRenderSuccess(LGMediationAdSplashAd lgMediationAdSplashAd) {
            try {
                listener.onSplashRenderSuccess(lgMediationAdSplashAd);
            } catch (Throwable throwable) {
                CallbackStatisticsManager.sendEvent(throwable, "MediationSplashAdListener#onSplashRenderSuccess",
                        CallbackStatisticsManager.Module.AD, lgMediationAdSplashAd.getPreEcpm());
            }
        }
    }
}
