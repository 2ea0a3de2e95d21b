/*
 * Main-thread task that reports a closed full-screen ad to the listener's game callback, and only
 * logs when the listener holds a null callback.
 */
package ad.reward.mediation;

import app.mediation.slot.AdLogger;

public class CloseCallbackTask implements Runnable {
    public final InteractionListener listener;

    public CloseCallbackTask(InteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.callback != null) {
            listener.callback.onInterstitialFullClosed();
        } else {
            AdLogger.log("InterstitialFullAd InteractionCallback is null");
        }
    }
}
