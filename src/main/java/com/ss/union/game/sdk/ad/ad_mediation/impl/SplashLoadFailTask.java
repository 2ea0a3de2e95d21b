/*
 * Runnable that passes a splash load error code and message, already normalized to non-null, to
 * the listener's onError.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

public class SplashLoadFailTask implements Runnable {

    public final SplashAdCallback callback;
    public final int errCode;
    public final String errMsg;

    public SplashLoadFailTask(SplashAdCallback callback, int errCode, String errMsg) {
        this.callback = callback;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public void run() {
        callback.listener.onError(errCode, errMsg);
    }
}
