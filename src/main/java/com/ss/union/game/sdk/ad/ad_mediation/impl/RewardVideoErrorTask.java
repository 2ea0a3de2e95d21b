/*
 * Runnable that passes a reward video error code and message unchanged to the listener held by its
 * RewardVideoAdCallback.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

public class RewardVideoErrorTask implements Runnable {

    public final RewardVideoAdCallback callback;
    public final int errCode;
    public final String errMsg;

    public RewardVideoErrorTask(RewardVideoAdCallback callback, int errCode, String errMsg) {
        this.callback = callback;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public void run() {
        callback.listener.onError(errCode, errMsg);
    }
}
