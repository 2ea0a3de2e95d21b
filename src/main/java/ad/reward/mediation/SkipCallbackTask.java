/*
 * Main-thread task that tells the listener's game callback the video was skipped, and only logs
 * when that callback is null.
 */
package ad.reward.mediation;

import app.mediation.slot.AdLogger;

public class SkipCallbackTask implements Runnable {
    public final InteractionListener listener;

    public SkipCallbackTask(InteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.callback != null) {
            listener.callback.onSkippedVideo();
        } else {
            AdLogger.log("InterstitialFullAd InteractionCallback is null");
        }
    }
}
