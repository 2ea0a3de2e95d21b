/*
 * Passes the reward result to the game callback on the main thread, reading amount and name from
 * the Bundle that arrived with it.
 */
package ad.reward.mediation;

import android.os.Bundle;

import app.mediation.slot.AdLogger;

public class RewardVerifyRunnable implements Runnable {
    public final boolean rewardVerify;
    public final RewardAdInteractionBridge bridge;
    public final Bundle extraInfo;

    public RewardVerifyRunnable(RewardAdInteractionBridge bridge, boolean rewardVerify, Bundle extraInfo) {
        this.bridge = bridge;
        this.rewardVerify = rewardVerify;
        this.extraInfo = extraInfo;
    }

    @Override
    public void run() {
        if (bridge.callback != null) {
            // Bundle.getInt returns 0 and getString returns null when a key is absent, so a Bundle
            // without these keys yields amount 0 and a null name.
            bridge.callback.onRewardVerify(rewardVerify, extraInfo.getInt("reward_extra_key_reward_amount"), extraInfo.getString("reward_extra_key_reward_name"));
        } else {
            AdLogger.log("RewardVideoAd InteractionCallback is null");
        }
    }
}
