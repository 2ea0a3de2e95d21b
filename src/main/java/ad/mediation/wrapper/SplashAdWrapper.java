/*
 * A splash ad is decorated here, and every call is forwarded to it; with no ad, the call is
 * skipped or an empty eCPM is returned. Both show methods run reportShowRequest before showing,
 * and that step shares the lastShowTime field with shouldThrottle. The show itself is never
 * blocked, only reported as a repeat.
 */
package ad.mediation.wrapper;

import android.app.Activity;
import android.view.ViewGroup;

import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;

import ad.callback.stats.SplashInteractionStatistics;
import ad.mediation.wrapper.report.AdEventReporter;

/**
 * splash 广告 代理类: reports each show request (and a repeat within 1000 ms) and guards the game's
 * callback; show, click and close are reported by the splash ad itself.
 */
public class SplashAdWrapper implements LGMediationAdSplashAd {
    private static final int MIN_INTERVAL_MS = 1000;
    private final LGMediationAdSplashAd splashAd;
    private final String codeId;
    private long lastShowTime = 0;

    public SplashAdWrapper(String codeId, LGMediationAdSplashAd splashAd) {
        this.codeId = codeId;
        this.splashAd = splashAd;
    }

    /**
     * lastShowTime moves only when a call is not throttled, so the window counts from the last
     * accepted request. Requests at 0, 500 and 1200 ms give a repeat at 500 only, because 1200 - 0
     * ≥ 1000. The first call always passes because lastShowTime starts at 0.
     */
    private boolean shouldThrottle() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastShowTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastShowTime = currentTime;
        return false;
    }

    private void reportShowRequest() {
        AdEventReporter.reportShowRequest(codeId, "splash");
        if (shouldThrottle()) {
            AdEventReporter.reportRepeatedShow(codeId, "splash");
        }
    }

    @Override
    public void showSplashAd(Activity activity) {
        reportShowRequest();
        if (splashAd != null) splashAd.showSplashAd(activity);
    }

    @Override
    public void showSplashAd(ViewGroup container) {
        reportShowRequest();
        if (splashAd != null) splashAd.showSplashAd(container);
    }

    @Override
    public void setInteractionCallback(InteractionCallback callback) {
        // A null callback returns early, so any callback already set on the ad stays in place.
        if (splashAd == null || callback == null) {
            return;
        }
        splashAd.setInteractionCallback((InteractionCallback) new SplashInteractionStatistics(splashAd).wrapper(callback));
    }

    @Override
    public void destroy() {
        if (splashAd != null) splashAd.destroy();
    }

    @Override
    public String getEcpm() {
        return splashAd == null ? "" : splashAd.getEcpm();
    }

    @Override
    public String getBestEcpm() {
        return splashAd == null ? "" : splashAd.getBestEcpm();
    }

    @Override
    public String getPreEcpm() {
        return splashAd == null ? "" : splashAd.getPreEcpm();
    }
}
