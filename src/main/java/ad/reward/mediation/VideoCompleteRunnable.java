/*
 * Delivers the video-complete event to the game callback on the main thread, or only logs when no
 * callback was bound for this show.
 */
package ad.reward.mediation;

import app.mediation.slot.AdLogger;

public class VideoCompleteRunnable implements Runnable {
    public final RewardAdInteractionBridge bridge;

    public VideoCompleteRunnable(RewardAdInteractionBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (bridge.callback != null) {
            bridge.callback.onVideoComplete();
        } else {
            AdLogger.log("RewardVideoAd InteractionCallback is null");
        }
    }
}
