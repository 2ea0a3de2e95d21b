package com.ss.union.game.sdk.core.zenvaRio.callback;

/** A play-time limit that reports its results to registered callbacks. */
public interface IAntiCallBack {
    void setLGZenvaRioGlobalCallback(LGZenvaRioResultCallback callback);
}
