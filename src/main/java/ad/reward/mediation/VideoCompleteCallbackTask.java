/*
 * Main-thread task that tells the listener's game callback the video played to the end, and only
 * logs when that callback is null.
 */
package ad.reward.mediation;

import app.mediation.slot.AdLogger;

public class VideoCompleteCallbackTask implements Runnable {
    public final InteractionListener listener;

    public VideoCompleteCallbackTask(InteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.callback != null) {
            listener.callback.onVideoComplete();
        } else {
            AdLogger.log("InterstitialFullAd InteractionCallback is null");
        }
    }
}
