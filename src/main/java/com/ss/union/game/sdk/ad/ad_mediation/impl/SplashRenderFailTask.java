/*
 * Runnable that passes a splash render error code and message to the same listener onError used
 * for load failures.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

public class SplashRenderFailTask implements Runnable {

    public final SplashAdCallback callback;
    public final int errCode;
    public final String errMsg;

    public SplashRenderFailTask(SplashAdCallback callback, int errCode, String errMsg) {
        this.callback = callback;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public void run() {
        callback.listener.onError(errCode, errMsg);
    }
}
