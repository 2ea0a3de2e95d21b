/*
 * Wraps a splash ad's interaction callback so exceptions thrown by the game's click, dismiss, show
 * or skip handlers are caught and reported rather than escaping into the ad SDK. The outer class
 * stores the ad at construction and hands it to every SplashInteractionWrapper it builds through
 * createWrapper or wrapCallback. Each wrapper method forwards the call. On any Throwable it sends
 * an AD-module event tagged "SplashInteractionCallback#" plus the method name, with that ad's
 * pre-eCPM.
 */
package ad.callback.stats;

import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBaseAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;
import com.ss.union.game.sdk.core.base.crash.CallbackStatistics;
import com.ss.union.game.sdk.core.base.crash.CallbackStatisticsManager;

public class SplashInteractionStatistics extends CallbackStatistics {

    /**
     * Ad shared by all wrappers from this instance; its pre-eCPM is read only when a handler
     * throws.
     */
    private LGMediationAdBaseAd baseAd;

    public SplashInteractionStatistics(LGMediationAdBaseAd baseAd) {
        this.baseAd = baseAd;
    }

    @Override
    public Object createWrapper(Object target) {
        // Throws ClassCastException if target is not a splash InteractionCallback.
        return wrapCallback((LGMediationAdSplashAd.InteractionCallback) target);
    }

    public LGMediationAdSplashAd.InteractionCallback wrapCallback(LGMediationAdSplashAd.InteractionCallback callback) {
        return new SplashInteractionWrapper(callback, baseAd);
    }

    public static class SplashInteractionWrapper implements LGMediationAdSplashAd.InteractionCallback {

        private LGMediationAdSplashAd.InteractionCallback callback;
        private LGMediationAdBaseAd baseAd;

        /**
         * Private constructor, so instances come only from wrapCallback, which supplies the stored
         * ad.
         */
        private SplashInteractionWrapper(LGMediationAdSplashAd.InteractionCallback callback, LGMediationAdBaseAd baseAd) {
            this.callback = callback;
            this.baseAd = baseAd;
        }

        @Override
        public void onAdClicked() {
            try {
                callback.onAdClicked();
            } catch (Throwable throwable) {
                // The tag prefix omits the outer interface name used in the reward video tags, so
                // these reports group under the shorter name.
                CallbackStatisticsManager.sendEvent(throwable, "SplashInteractionCallback#onAdClicked",
                        CallbackStatisticsManager.Module.AD, baseAd.getPreEcpm());
            }
        }

        @Override
        public void onAdDismiss() {
            try {
                callback.onAdDismiss();
            } catch (Throwable throwable) {
                CallbackStatisticsManager.sendEvent(throwable, "SplashInteractionCallback#onAdDismiss",
                        CallbackStatisticsManager.Module.AD, baseAd.getPreEcpm());
            }
        }

        @Override
        public void onAdShow() {
            try {
                callback.onAdShow();
            } catch (Throwable throwable) {
                CallbackStatisticsManager.sendEvent(throwable, "SplashInteractionCallback#onAdShow",
                        CallbackStatisticsManager.Module.AD, baseAd.getPreEcpm());
            }
        }

        @Override
        public void onAdSkip() {
            try {
                callback.onAdSkip();
            } catch (Throwable throwable) {
                CallbackStatisticsManager.sendEvent(throwable, "SplashInteractionCallback#onAdSkip",
                        CallbackStatisticsManager.Module.AD, baseAd.getPreEcpm());
            }
        }
    }

}
