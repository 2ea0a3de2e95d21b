/*
 * Carries a render failure's view, message and code to the main thread and passes them unchanged
 * to the callback. It does nothing when no callback was set.
 */
package ad.reward.mediation;

import android.view.View;

public class RenderFailTask implements Runnable {

    public final ExpressRenderListener listener;

    public final View view;
    public final String message;
    public final int code;

    public RenderFailTask(ExpressRenderListener listener, View view, String message, int code) {
        this.listener = listener;
        this.view = view;
        this.message = message;
        this.code = code;
    }

    @Override
    public void run() {
        if (listener.callback != null) {
            listener.callback.onRenderFail(view, message, code);
        }
    }

}
