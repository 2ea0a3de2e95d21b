/*
 * Runs a repeating main-thread countdown of play seconds and calls the subclass's onCountdownEnd
 * once the count is used up while the app is in the foreground. startCountdown loads the seconds
 * and posts tickRunnable, and each run either ends the countdown or subtracts 59 and reposts
 * itself. A lifecycle listener keeps isForeground current, so the count keeps falling in the
 * background but the end waits for a foreground tick.
 */
package app.zenvario.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;

import app.zenvario.stats.ZenvaRioStats;
import app.core.AppLifecycle;
import core.utils.SystemUtils;

/**
 * 抽象防沉迷控制基类
 * 封装通用计时逻辑与前后台监听
 */
public abstract class CountdownController {

    private static final String TAG = "ZenvaRio";

    /** 剩余秒数 */
    private int remainingSeconds;

    /** 计时器间隔（毫秒） */
    private final int INTERVAL_MILLIS = 59 * 1000;

    private Handler handler;
    private boolean isForeground;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: startCountdown(120) runs at once (120 to 61), then at 59 s (61 to 2) and at
            // 118 s (2 to -57); the run at 177 s sees -57 and ends the countdown if the app is in
            // the foreground.
            if (isForeground && remainingSeconds <= 0) {
                // 前台且时间耗尽：触发防沉迷
                onCountdownEnd();
                ZenvaRioStats.reportTimeUp();
                stopCountdown();
                return;
            }
            remainingSeconds -= 59;
            handler.postDelayed(this, INTERVAL_MILLIS);
        }
    };

    public CountdownController() {
        // Main looper, so ticks and onCountdownEnd run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        isForeground = SystemUtils.isAppForeground();

        AppLifecycle.addListener(new AppLifecycle.Listener() {
            @Override
            public void onForeground(Activity activity) {
                isForeground = true;
            }

            @Override
            public void onBackground() {
                isForeground = false;
            }
        });
    }

    private void postTick(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        if (delay <= 0) {
            handler.post(runnable);
        } else {
            handler.postDelayed(runnable, delay);
        }
    }

    private void cancelTick() {
        handler.removeCallbacks(tickRunnable);
    }

    /**
     * 启动倒计时
     *
     * @param seconds 可使用的总秒数
     */
    public void startCountdown(int seconds) {
        LogCoreUtils.logZenvaRio("startZenvaRio time = " + seconds);
        remainingSeconds = seconds;
        // Removing the pending tick first keeps a restart from running two chains that each
        // subtract 59.
        cancelTick();
        handler.post(tickRunnable);
    }

    /**
     * 停止倒计时，移除所有 Handler 回调
     */
    public void stopCountdown() {
        // A null token removes every callback and message on this handler, not only tickRunnable.
        handler.removeCallbacksAndMessages(null);
        LogCoreUtils.logZenvaRio("stopAllZenvaRioCountdown " + getClass().getSimpleName());
    }

    // ---- 抽象方法 ----

    /** 防沉迷流程开始时回调 */
    public abstract void onStart();

    /** 计时结束时回调 */
    public abstract void onCountdownEnd();
}
