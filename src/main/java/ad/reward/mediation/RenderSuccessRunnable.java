/*
 * Carries the rendered view, width and height to the main thread and passes them unchanged to the
 * banner callback. The values are captured when the event arrives, and nothing happens without a
 * callback.
 */
package ad.reward.mediation;

import android.view.View;

public class RenderSuccessRunnable implements Runnable {
    public final ExpressInteractionListener listener;

    public final View view;
    public final float width;
    public final float height;

    public RenderSuccessRunnable(ExpressInteractionListener listener, View view, float width, float height) {
        this.listener = listener;
        this.view = view;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        if (listener.callback != null) {
            listener.callback.onRenderSuccess(view, width, height);
        }
    }
}
