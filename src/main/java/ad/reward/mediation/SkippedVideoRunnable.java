/*
 * Delivers a skip event to the game callback on the main thread, or only logs when the show
 * started without a callback.
 */
package ad.reward.mediation;

import app.mediation.slot.AdLogger;

public class SkippedVideoRunnable implements Runnable {
    public final RewardAdInteractionBridge bridge;

    public SkippedVideoRunnable(RewardAdInteractionBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (bridge.callback != null) {
            bridge.callback.onSkippedVideo();
        } else {
            AdLogger.log("RewardVideoAd InteractionCallback is null");
        }
    }
}
