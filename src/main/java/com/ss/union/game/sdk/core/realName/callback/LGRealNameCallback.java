package com.ss.union.game.sdk.core.realName.callback;

/** Outcome of a real-name step. */
public interface LGRealNameCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
