/*
 * Keeps one instance with a Handler bound to the main looper. show makes the toast at once when it
 * is called on the main thread, and otherwise posts itself there, so the toast is always made on
 * the main thread.
 */
package app.webview.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alralin.nounsdk.api.utils.ApiContext;

/** Shows a short toast on the application context, from any thread. */
public class ToastManager {
    private static final ToastManager INSTANCE = new ToastManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    public void show(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ApiContext.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            // Off the main thread the posted Runnable calls show again, and the looper check then
            // passes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
        }
    }
}
