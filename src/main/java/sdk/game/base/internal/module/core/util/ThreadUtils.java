package sdk.game.base.internal.module.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public class ThreadUtils {
    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Always posts, also when called on the main thread; callers that may run there inline check
     * the looper themselves.
     */
    public static void runOnMainThread(Runnable runnable) {
        mainHandler().post(runnable);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }
}
