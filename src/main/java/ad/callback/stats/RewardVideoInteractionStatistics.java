/*
 * Wraps a reward video ad's interaction callback so that any Throwable thrown by the game's
 * handler is caught and reported instead of escaping into the ad SDK's call. createWrapper casts
 * the generic target and delegates to wrapInteractionCallback, which builds a
 * RewardVideoInteractionWrapper holding that callback plus the ad given to this object's
 * constructor. Each event method forwards its arguments unchanged. If the handler fails, the
 * wrapper sends an AD-module event tagged with the interface and method name, along with the ad's
 * pre-eCPM.
 */
package ad.callback.stats;

import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBaseAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.core.base.crash.CallbackStatistics;
import com.ss.union.game.sdk.core.base.crash.CallbackStatisticsManager;

public class RewardVideoInteractionStatistics extends CallbackStatistics {

    /**
     * The ad whose pre-eCPM is attached to error reports; every wrapper this instance creates
     * shares it.
     */
    private LGMediationAdBaseAd baseAd;

    public RewardVideoInteractionStatistics(LGMediationAdBaseAd baseAd) {
        this.baseAd = baseAd;
    }

    @Override
    public Object createWrapper(Object target) {
        // target must be a reward video InteractionCallback, otherwise the cast throws
        // ClassCastException before any wrapping happens.
        return wrapInteractionCallback((LGMediationAdRewardVideoAd.InteractionCallback) target);
    }

    public LGMediationAdRewardVideoAd.InteractionCallback wrapInteractionCallback(LGMediationAdRewardVideoAd.InteractionCallback interactionCallback) {
        // Returns a new wrapper on each call; callers register the returned object in place of the
        // original callback.
        return new RewardVideoInteractionWrapper(interactionCallback, baseAd);
    }

    public static class RewardVideoInteractionWrapper implements LGMediationAdRewardVideoAd.InteractionCallback {

        private LGMediationAdRewardVideoAd.InteractionCallback callback;
        private LGMediationAdBaseAd baseAd;

        public RewardVideoInteractionWrapper(LGMediationAdRewardVideoAd.InteractionCallback callback, LGMediationAdBaseAd baseAd) {
            this.callback = callback;
            this.baseAd = baseAd;
        }

        /**
         * Falls back to an empty eCPM string when no ad was supplied, so the reporting step does
         * not itself fail on a null ad.
         */
        private void reportError(Throwable e, String tag) {
            CallbackStatisticsManager.sendEvent(e, tag, CallbackStatisticsManager.Module.AD, baseAd != null ? baseAd.getPreEcpm() : "");
        }

        @Override
        public void onRewardClick() {
            // Catching Throwable rather than Exception also stops Errors from the handler; the
            // event is reported and the method returns normally to the SDK.
            try {
                callback.onRewardClick();
            } catch (Throwable e) {
                reportError(e, "LGMediationAdRewardVideoAd#InteractionCallback#onRewardClick");
            }
        }

        @Override
        public void onRewardVerify(boolean verify, float amount, String name) {
            try {
                // Arguments pass through untouched; only a failure of the game's handler is
                // intercepted.
                callback.onRewardVerify(verify, amount, name);
            } catch (Throwable e) {
                reportError(e, "LGMediationAdRewardVideoAd#InteractionCallback#onRewardVerify");
            }
        }

        @Override
        public void onRewardedAdClosed() {
            try {
                callback.onRewardedAdClosed();
            } catch (Throwable e) {
                reportError(e, "LGMediationAdRewardVideoAd#InteractionCallback#onRewardedAdClosed");
            }
        }

        @Override
        public void onRewardedAdShow() {
            try {
                callback.onRewardedAdShow();
            } catch (Throwable e) {
                reportError(e, "LGMediationAdRewardVideoAd#InteractionCallback#onRewardedAdShow");
            }
        }

        @Override
        public void onSkippedVideo() {
            try {
                callback.onSkippedVideo();
            } catch (Throwable e) {
                reportError(e, "LGMediationAdRewardVideoAd#InteractionCallback#onSkippedVideo");
            }
        }

        @Override
        public void onVideoComplete() {
            try {
                callback.onVideoComplete();
            } catch (Throwable e) {
                reportError(e, "LGMediationAdRewardVideoAd#InteractionCallback#onVideoComplete");
            }
        }

        @Override
        public void onVideoError() {
            try {
                callback.onVideoError();
            } catch (Throwable e) {
                reportError(e, "LGMediationAdRewardVideoAd#InteractionCallback#onVideoError");
            }
        }

    }
}
