/*
 * A game's native-ad video handler is guarded here. The adapter holds the native ad, createWrapper
 * casts the handler to VideoCallback, and the inner Wrapper forwards seven playback events (load,
 * start, pause, resume, complete, error, progress) with their arguments unchanged. Each forward
 * runs in its own try/catch, so a throwing event neither reaches the caller nor stops the handler
 * from getting later events. The failure goes to report with that event's label.
 */
package ad.callback.stats;

import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;
import com.ss.union.game.sdk.core.base.crash.CallbackStatistics;
import com.ss.union.game.sdk.core.base.crash.CallbackStatisticsManager;

/**
 * Wraps a LGMediationAdNativeAd.VideoCallback so that an exception thrown by the game's handler is reported, with the ad's
 * pre-bid eCPM, instead of reaching the caller.
 */
public class NativeVideoAdapter extends CallbackStatistics {

    private final LGMediationAdNativeAd ad;

    public NativeVideoAdapter(LGMediationAdNativeAd ad) {
        this.ad = ad;
    }

    @Override
    public Object createWrapper(Object target) {
        // The cast means a handler of the wrong interface fails here with ClassCastException. A
        // null handler is accepted, then fails and is reported on each event.
        return new Wrapper((LGMediationAdNativeAd.VideoCallback) target);
    }

    private class Wrapper implements LGMediationAdNativeAd.VideoCallback {
        private final LGMediationAdNativeAd.VideoCallback callback;

        Wrapper(LGMediationAdNativeAd.VideoCallback callback) {
            this.callback = callback;
        }

        /**
         * The outer ad's pre-bid eCPM is looked up only when reporting, and a null ad sends an
         * empty string.
         */
        private void report(Throwable e, String method) {
            CallbackStatisticsManager.sendEvent(e, method, CallbackStatisticsManager.Module.AD, ad != null ? ad.getPreEcpm() : "");
        }

        @Override
        public void onVideoLoad() {
            try {
                callback.onVideoLoad();
            } catch (Throwable e) {
                report(e, "LGMediationAdNativeAd#VideoCallback#onVideoLoad");
            }
        }
        @Override
        public void onVideoStart() {
            try {
                callback.onVideoStart();
            } catch (Throwable e) {
                report(e, "LGMediationAdNativeAd#VideoCallback#onVideoStart");
            }
        }
        @Override
        public void onVideoPause() {
            try {
                callback.onVideoPause();
            } catch (Throwable e) {
                report(e, "LGMediationAdNativeAd#VideoCallback#onVideoPause");
            }
        }
        @Override
        public void onVideoResume() {
            try {
                callback.onVideoResume();
            } catch (Throwable e) {
                report(e, "LGMediationAdNativeAd#VideoCallback#onVideoResume");
            }
        }
        @Override
        public void onVideoCompleted() {
            try {
                callback.onVideoCompleted();
            } catch (Throwable e) {
                report(e, "LGMediationAdNativeAd#VideoCallback#onVideoCompleted");
            }
        }
        @Override
        public void onVideoError(int errorCode, int extraCode) {
            try {
                callback.onVideoError(errorCode, extraCode);
            } catch (Throwable e) {
                report(e, "LGMediationAdNativeAd#VideoCallback#onVideoError");
            }
        }
        @Override
        public void onProgressUpdate(long current, long duration) {
            try {
                callback.onProgressUpdate(current, duration);
            } catch (Throwable e) {
                report(e, "LGMediationAdNativeAd#VideoCallback#onProgressUpdate");
            }
        }
    }
}
