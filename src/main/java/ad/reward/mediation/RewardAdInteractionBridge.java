/*
 * Translates the SDK's reward video events into the game callback. Each event is logged, then a
 * small runnable holding this bridge is posted to the main thread. That runnable reads callback
 * when it runs and only logs when the callback is null. onRewardVerify is only logged, and the
 * reward reaches the game through onRewardArrived. The show event may first fetch the server eCPM
 * through mediationAd.
 */
package ad.reward.mediation;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;

import app.mediation.slot.AdLogger;
import sdk.game.base.internal.module.core.util.ThreadUtils;

public class RewardAdInteractionBridge implements TTRewardVideoAd.RewardAdInteractionListener {
    /**
     * Fixed when MediationRewardVideoAd.bindInteractionListener builds the bridge, so every event
     * of one show goes to the same callback.
     */
    public final LGMediationAdRewardVideoAd.InteractionCallback callback;
    public final MediationRewardVideoAd mediationAd;
    /**
     * Kept so ShowEcpmRunnable can read this ad's media extra info when the show event arrives.
     */
    public final TTRewardVideoAd rewardVideoAd;

    public RewardAdInteractionBridge(MediationRewardVideoAd mediationAd, TTRewardVideoAd rewardVideoAd, LGMediationAdRewardVideoAd.InteractionCallback callback) {
        this.mediationAd = mediationAd;
        this.rewardVideoAd = rewardVideoAd;
        this.callback = callback;
    }

    @Override
    public void onAdShow() {
        AdLogger.log("showRewardAd() show");
        ThreadUtils.runOnMainThread(new ShowEcpmRunnable(this));
    }

    @Override
    public void onAdVideoBarClick() {
        AdLogger.log("showRewardAd() click");
        ThreadUtils.runOnMainThread(new RewardClickRunnable(this));
    }

    @Override
    public void onAdClose() {
        AdLogger.log("showRewardAd() close");
        ThreadUtils.runOnMainThread(new RewardClosedRunnable(this));
    }

    /**
     * @param rewardVerify 是否验证成功
     * @param rewardAmount 奖励数量
     * @param rewardName   奖励名称
     */
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
        // Only logged. The game's onRewardVerify is driven by onRewardArrived, which carries the
        // amount and name inside its Bundle.
        AdLogger.log("showRewardAd() reward verify rewardVerify= " + rewardVerify + " amount= " + rewardAmount + " rewardName= " + rewardName);
    }

    /**
     * @param isRewardValid 是否验证成功
     * @param rewardType    奖励类型
     * @param rewardExtras  奖励额外信息
     */
    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle rewardExtras) {
        AdLogger.log("showRewardAd() reward verify" + " rewardVerify= " + isRewardValid + " amountType= " + rewardType + " extraInfo= " + rewardExtras.toString());
        // The Bundle is passed on unread; RewardVerifyRunnable extracts the amount and name on the
        // main thread.
        ThreadUtils.runOnMainThread(new RewardVerifyRunnable(this, isRewardValid, rewardExtras));
    }

    @Override
    public void onVideoComplete() {
        AdLogger.log("showRewardAd() complete");
        ThreadUtils.runOnMainThread(new VideoCompleteRunnable(this));
    }

    @Override
    public void onVideoError() {
        AdLogger.log("showRewardAd() error");
        ThreadUtils.runOnMainThread(new VideoErrorRunnable(this));
    }

    @Override
    public void onSkippedVideo() {
        AdLogger.log("showRewardAd() skip");
        ThreadUtils.runOnMainThread(new SkippedVideoRunnable(this));
    }
}
