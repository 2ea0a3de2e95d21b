/*
 * Delivers a click to the game's banner callback on the main thread and does nothing when no
 * callback was set.
 */
package ad.reward.mediation;

public class ClickRunnable implements Runnable {

    public final ExpressInteractionListener listener;


    public ClickRunnable(ExpressInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.callback != null) {
            listener.callback.onAdClicked();
        }

    }
}
