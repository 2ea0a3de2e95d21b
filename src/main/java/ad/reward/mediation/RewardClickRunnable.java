/*
 * Delivers an ad click to the game callback on the main thread, or only logs when no callback was
 * set before the show.
 */
package ad.reward.mediation;

import app.mediation.slot.AdLogger;

public class RewardClickRunnable implements Runnable {
    public final RewardAdInteractionBridge bridge;

    public RewardClickRunnable(RewardAdInteractionBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (bridge.callback != null) {
            bridge.callback.onRewardClick();
        } else {
            AdLogger.log("RewardVideoAd InteractionCallback is null");
        }
    }
}
