/*
 * Delivers the close event to the game callback on the main thread; with no callback set before
 * the show, only a log line is written.
 */
package ad.reward.mediation;

import app.mediation.slot.AdLogger;

public class RewardClosedRunnable implements Runnable {
    public final RewardAdInteractionBridge bridge;

    public RewardClosedRunnable(RewardAdInteractionBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (bridge.callback != null) {
            bridge.callback.onRewardedAdClosed();
        } else {
            AdLogger.log("RewardVideoAd InteractionCallback is null");
        }
    }
}
