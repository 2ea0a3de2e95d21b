/*
 * Wraps a mediation banner ad so that show requests and callback events are reported under its
 * code id before the wrapped ad is used. When no ad is held, getters fall back to empty or false
 * results. Both show paths report the request and flag repeats within one second. Callbacks are
 * layered twice: BannerInteractionAdapter wraps the caller's callback, and BannerCallbackWrapper
 * wraps that to report click, show and render-failure events.
 */
package ad.mediation.wrapper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;

import ad.callback.stats.BannerInteractionAdapter;
import ad.mediation.wrapper.report.AdEventReporter;
import app.permission.PermissionAwait;

/**
 * banner 广告
 */
public class BannerAdWrapper implements LGMediationAdBannerAd {
    private LGMediationAdBannerAd bannerAd;
    private String codeId;
    private static final int MIN_INTERVAL_MS = 1000;
    /**
     * Holds the time of the last show request that passed the throttle. It starts at 0, so the
     * first request is not counted as a repeat.
     */
    private long lastShowTime = 0;

    public BannerAdWrapper(String codeId, LGMediationAdBannerAd bannerAd) {
        this.codeId = codeId;
        this.bannerAd = bannerAd;
    }

    /**
     * Returns true when less than 1000 ms have passed since the last accepted call, and it leaves
     * the mark unchanged in that case. If a call is accepted at 5000, a call at 5400 is throttled,
     * and a call at 6100 passes and becomes the new mark.
     */
    private boolean shouldThrottle() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastShowTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastShowTime = currentTime;
        return false;
    }

    @Override
    public String getBestEcpm() {
        return bannerAd == null ? "" : bannerAd.getBestEcpm();
    }

    @Override
    public String getEcpm() {
        return bannerAd == null ? "" : bannerAd.getEcpm();
    }

    @Override
    public String getPreEcpm() {
        return bannerAd == null ? "" : bannerAd.getPreEcpm();
    }

    @Override
    public boolean isReady() {
        return bannerAd == null ? false : bannerAd.isReady();
    }

    @Override
    public void remove() {
        if (bannerAd == null) return;
        bannerAd.remove();
    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback dislikeInteractionCallback) {
        if (bannerAd == null || dislikeInteractionCallback == null) {
            return;
        }
        bannerAd.setDislikeInteractionCallback(activity, dislikeInteractionCallback);
    }

    @Override
    public void setInteractionCallback(InteractionCallback interactionCallback) {
        if (bannerAd != null && interactionCallback != null){
            // The adapter wraps the caller's callback first and BannerCallbackWrapper wraps that
            // result, so reporting runs ahead of the adapter. A null callback leaves the ad's
            // callback untouched.
            InteractionCallback callback = (InteractionCallback) new BannerInteractionAdapter(bannerAd).wrapper(interactionCallback);
            bannerAd.setInteractionCallback(new BannerCallbackWrapper(codeId, callback));
        }
    }

    /**
     * The show runnables use this static accessor to reach the wrapped ad when they run.
     */
    public static LGMediationAdBannerAd getBannerAd(BannerAdWrapper adWrapper) {
        return adWrapper.bannerAd;
    }

    @Override
    public void show(Activity activity, int x, int y) {
        AdEventReporter.reportShowRequest(codeId, "banner");
        // Throttling only adds a repeat report and the show still goes ahead. The check also runs,
        // and moves the mark, when no ad is held.
        if (shouldThrottle()) {
            AdEventReporter.reportRepeatedShow(codeId, "banner");
        }
        if(bannerAd == null) {
            return;
        }
        // The wrapped ad's show is handed to PermissionAwait as a Runnable instead of being called
        // directly.
        PermissionAwait.requestLocationPermission(activity, new Runnable() {
            @Override
            public void run() {
                BannerAdWrapper.getBannerAd(BannerAdWrapper.this).show(activity, x, y);
            }
        });
    }

    @Override
    public void show(ViewGroup group) {
        AdEventReporter.reportShowRequest(codeId, "banner");
        if (shouldThrottle()) {
            AdEventReporter.reportRepeatedShow(codeId, "banner");
        }
        if(bannerAd == null) {
            return;
        }
        Context context = group.getContext();
        // Only an Activity context can go through the permission request. Any other context shows
        // the ad at once.
        if(context instanceof Activity) {
            PermissionAwait.requestLocationPermission((Activity)context, new Runnable() {
                @Override
                public void run() {
                    BannerAdWrapper.getBannerAd(BannerAdWrapper.this).show(group);
                }
            });
        } else {
            bannerAd.show(group);
        }
    }

    public static class BannerCallbackWrapper implements InteractionCallback{

        private InteractionCallback callback;
        private String codeId;

        public BannerCallbackWrapper(String codeId, InteractionCallback callback) {
            this.codeId = codeId;
            this.callback = callback;
        }

        @Override
        public void onAdClicked() {
            AdEventReporter.reportClick(codeId, "banner");
            if(callback != null) callback.onAdClicked();
        }

        @Override
        public void onAdShow() {
            // Each event is reported with the banner type before the wrapped callback, which may
            // be null, is called.
            AdEventReporter.reportShow(codeId, "banner");
            if(callback != null) callback.onAdShow();
        }

        @Override
        public void onRenderFail(int code, String msg) {
            AdEventReporter.reportError(codeId, "banner", String.valueOf(code), msg);
            if(callback != null) callback.onRenderFail(code, msg);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            // Render success is forwarded without a report.
            if(callback != null) callback.onRenderSuccess(view, width, height);
        }
    }
}
