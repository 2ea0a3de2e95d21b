/*
 * Wraps a mediation rewarded video ad. It reports show requests, flags repeats within one second,
 * then logs and delegates the show to the wrapped ad. When no ad is held, getters return empty
 * strings or false, and show, destroy and callback setup do nothing. The caller's callback is
 * wrapped by RewardVideoInteractionStatistics and then by RewardCallbackWrapper, which forwards
 * each event first and reports it afterwards.
 */
package ad.mediation.wrapper;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;

import ad.callback.stats.RewardVideoInteractionStatistics;
import ad.mediation.wrapper.report.AdEventReporter;
import app.mediation.slot.AdLogger;

/**
 * reward 广告 代理类
 */
public class RewardAdWrapper implements LGMediationAdRewardVideoAd {
    private LGMediationAdRewardVideoAd rewardAd;
    private String codeId;

    public RewardAdWrapper(String codeId, LGMediationAdRewardVideoAd rewardAd) {
        this.codeId = codeId;
        this.rewardAd = rewardAd;
    }

    private static final int MIN_INTERVAL_MS = 1000;
    /**
     * Starts at 0, so the first show request is not counted as a repeat.
     */
    private long lastShowTime = 0;

    private boolean shouldThrottle() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastShowTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastShowTime = currentTime;
        return false;
    }

    @Override
    public void destroy() {
        if (rewardAd == null) return;
        rewardAd.destroy();
    }

    @Override
    public String getBestEcpm() {
        return rewardAd == null ? "" : rewardAd.getBestEcpm();
    }

    @Override
    public String getEcpm() {
        return rewardAd == null ? "" : rewardAd.getEcpm();
    }

    @Override
    public String getPreEcpm() {
        return rewardAd == null ? "" : rewardAd.getPreEcpm();
    }

    @Override
    public boolean isReady() {
        return rewardAd == null ? false : rewardAd.isReady();
    }

    @Override
    public void setInteractionCallback(InteractionCallback interactionCallback) {
        if (rewardAd == null || interactionCallback == null) {
            return;
        }
        InteractionCallback callback = (InteractionCallback) new RewardVideoInteractionStatistics(rewardAd).wrapper(interactionCallback);
        // RewardCallbackWrapper calls this statistics-wrapped callback before its own report, so
        // each event reaches the caller before it is reported.
        rewardAd.setInteractionCallback(new RewardCallbackWrapper(codeId, callback));
    }

    @Override
    public void showRewardAd(Activity activity) {
        AdEventReporter.reportShowRequest(codeId, "reward");
        // A repeat is only reported and the show still happens.
        if (shouldThrottle()) {
            AdEventReporter.reportRepeatedShow(codeId, "reward");
        }
        if(rewardAd == null) {
            return;
        }
        AdLogger.log("showRewardAd ");
        rewardAd.showRewardAd(activity);
    }

    @Override
    public void showRewardAd(Activity activity, TTAdConstant.RitScenes ritScenes, String customScene) {
        AdEventReporter.reportShowRequest(codeId, "reward");
        if (shouldThrottle()) {
            AdEventReporter.reportRepeatedShow(codeId, "reward");
        }
        if(rewardAd == null) {
            return;
        }
        // Logs the scene values next to the show so that they appear with it in the log.
        AdLogger.log("showRewardAd with scenes " + ritScenes + " customRitScenes " + customScene);
        rewardAd.showRewardAd(activity, ritScenes, customScene);
    }

    public static class RewardCallbackWrapper implements InteractionCallback {

        private InteractionCallback callback;
        /**
         * Code id under which each event here is reported with the reward type.
         */
        private String  codeId;

        public RewardCallbackWrapper(String codeId, InteractionCallback callback) {
            this.codeId = codeId;
            this.callback = callback;
        }

        @Override
        public void onRewardClick() {
            // The wrapped callback is called first and the click is reported afterwards.
            callback.onRewardClick();
            AdEventReporter.reportClick(codeId, "reward");
        }

        @Override
        public void onRewardVerify(boolean verify, float reward, String errorMsg) {
            callback.onRewardVerify(verify, reward, errorMsg);
            // The verify flag is sent as 1 or 0 and the reward as its float text, so verify true
            // with reward 10 reports 1 and 10.0.
            AdEventReporter.reportRewardVerify(codeId, "reward", errorMsg, String.valueOf(reward), verify ? "1" : "0");
        }

        @Override
        public void onRewardedAdClosed() {
            callback.onRewardedAdClosed();
            AdEventReporter.reportClose(codeId, "reward");
        }

        @Override
        public void onRewardedAdShow() {
            callback.onRewardedAdShow();
            AdEventReporter.reportShow(codeId, "reward");
        }

        @Override
        public void onSkippedVideo() {
            // Skips are forwarded but not reported.
            callback.onSkippedVideo();
        }

        @Override
        public void onVideoComplete() {
            callback.onVideoComplete();
            AdEventReporter.reportVideoComplete(codeId, "reward");
        }

        @Override
        public void onVideoError() {
            callback.onVideoError();
            // This callback has no error details, so a fixed code of -99997 and a fixed message
            // are reported.
            AdEventReporter.reportError(codeId, "reward", String.valueOf(-99997), "未知错误");
        }
    }
}
