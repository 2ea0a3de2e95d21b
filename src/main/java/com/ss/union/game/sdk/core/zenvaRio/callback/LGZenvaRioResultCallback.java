package com.ss.union.game.sdk.core.zenvaRio.callback;

/** The play-time check's result: 1 = play allowed, 2 = blocked. */
public interface LGZenvaRioResultCallback {
    void onTriggerZenvaRioResult(int result);
}
