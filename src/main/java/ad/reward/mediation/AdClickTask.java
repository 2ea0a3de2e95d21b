package ad.reward.mediation;

/**
 * Forwards an express-ad click to the caller's callback, when one is set, on the main thread.
 */
public class AdClickTask implements Runnable {

    public final ExpressRenderListener listener;

    public AdClickTask(ExpressRenderListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.callback != null) {
            listener.callback.onAdClicked();
        }
    }

}
