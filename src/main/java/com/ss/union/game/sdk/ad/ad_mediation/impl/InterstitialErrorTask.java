/*
 * Holds an interstitial ad error so it can be delivered later: running it passes the stored code
 * and message to the callback's listener.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

public class InterstitialErrorTask implements Runnable {

    public final InterstitialFullAdCallback callback;
    public final int code;
    public final String msg;

    public InterstitialErrorTask(InterstitialFullAdCallback callback, int code, String msg) {
        this.callback = callback;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        // The listener is read when this runs, not when the task is built, so it must be set by
        // then.
        callback.listener.onError(code, msg);
    }
}
