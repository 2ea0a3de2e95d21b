/*
 * Main-thread task that forwards a full-screen ad bar click to the listener's game callback, and
 * only logs when that callback is null.
 */
package ad.reward.mediation;

import app.mediation.slot.AdLogger;

public class ClickCallbackTask implements Runnable {

    public final InteractionListener listener;

    public ClickCallbackTask(InteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.callback != null) {
            listener.callback.onInterstitialFullClick();
        } else {
            AdLogger.log("InterstitialFullAd InteractionCallback is null");
        }
    }
}
