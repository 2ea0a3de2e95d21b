/*
 * Guards the game's reward video load listener. Each callback forwards to the wrapped listener
 * inside a try block; if that throws, the Throwable is reported to CallbackStatisticsManager under
 * the AD module. onError has no ad object, so its report carries an empty eCPM, while the load and
 * cached callbacks take the eCPM from the ad they received. createWrapper is the generic entry
 * point and only casts to the listener type.
 */
package ad.callback.stats;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.core.base.crash.CallbackStatistics;
import com.ss.union.game.sdk.core.base.crash.CallbackStatisticsManager;

public class RewardVideoListenerStatistics extends CallbackStatistics {

    @Override
    public Object createWrapper(Object target) {
        return wrapListener((LGMediationAdService.MediationRewardVideoAdListener) target);
    }

    public LGMediationAdService.MediationRewardVideoAdListener wrapListener(LGMediationAdService.MediationRewardVideoAdListener listener) {
        return new RewardVideoListenerWrapper(listener);
    }

    public static class RewardVideoListenerWrapper implements LGMediationAdService.MediationRewardVideoAdListener {

        private LGMediationAdService.MediationRewardVideoAdListener listener;

        public RewardVideoListenerWrapper(LGMediationAdService.MediationRewardVideoAdListener listener) {
            this.listener = listener;
        }

        /**
         * Thin helper so each callback supplies only its tag and eCPM string.
         */
        private void reportError(Throwable throwable, String tag, String ecpm) {
            CallbackStatisticsManager.sendEvent(throwable, tag, CallbackStatisticsManager.Module.AD, ecpm);
        }

        @Override
        public void onError(int code, String message) {
            try {
                listener.onError(code, message);
            } catch (Throwable throwable) {
                // Empty string because an error callback has no ad to read an eCPM from.
                reportError(throwable, "MediationRewardVideoAdListener#onError", "");
            }
        }

        @Override
        public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad) {
            try {
                listener.onRewardVideoAdLoad(ad);
            } catch (Throwable throwable) {
                // The eCPM comes from the ad passed into this callback, since this wrapper stores
                // no ad of its own.
                reportError(throwable, "MediationRewardVideoAdListener#onRewardVideoAdLoad", ad.getPreEcpm());
            }
        }

        @Override
        public void onRewardVideoCached(LGMediationAdRewardVideoAd ad) {
            try {
                listener.onRewardVideoCached(ad);
            } catch (Throwable throwable) {
                reportError(throwable, "MediationRewardVideoAdListener#onRewardVideoCached", ad.getPreEcpm());
            }
        }
    }

}
