/*
 * Moves work off or onto the main thread. submitRunnable hands tasks to a cached pool that adds
 * threads as needed, and both UI methods share one handler on the main looper.
 */
package com.bytedance.ug.sdk.luckycat.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work on a shared pool, UI work on the main looper.
 */
public class ThreadPlus {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void submitRunnable(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void runInUIThread(Runnable runnable) {
        // On the main thread the task runs at once, before this method returns. From any other
        // thread it is queued instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runInUIThreadDelayed(long delayMillis, Runnable runnable) {
        // This always posts, even from the main thread, so the task waits at least the delay.
        MAIN.postDelayed(runnable, delayMillis);
    }
}
