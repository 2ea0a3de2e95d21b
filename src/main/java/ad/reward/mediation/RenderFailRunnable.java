/*
 * Carries a render failure's code and message to the main thread and passes them unchanged to the
 * banner callback, skipping the call when no callback was set.
 */
package ad.reward.mediation;

public class RenderFailRunnable implements Runnable {
    public final ExpressInteractionListener listener;

    public final int code;
    public final String message;

    public RenderFailRunnable(ExpressInteractionListener listener, int code, String message) {
        this.listener = listener;

        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (listener.callback != null) {
            listener.callback.onRenderFail(code, message);
        }
    }

}
