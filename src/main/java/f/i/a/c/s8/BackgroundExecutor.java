package f.i.a.c.s8;

import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus;

/**
 * The SDK's background executor: execute(runnable) runs the runnable on a worker thread.
 */
public class BackgroundExecutor {
    public static void execute(Runnable runnable) {
        ThreadPlus.submitRunnable(runnable);
    }
}
