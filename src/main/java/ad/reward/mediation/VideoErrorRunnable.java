/*
 * Delivers a video playback error to the game callback on the main thread, or only logs when no
 * callback was bound for this show.
 */
package ad.reward.mediation;

import app.mediation.slot.AdLogger;

public class VideoErrorRunnable implements Runnable {
    public final RewardAdInteractionBridge bridge;

    public VideoErrorRunnable(RewardAdInteractionBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (bridge.callback != null) {
            bridge.callback.onVideoError();
        } else {
            AdLogger.log("RewardVideoAd InteractionCallback is null");
        }
    }
}
