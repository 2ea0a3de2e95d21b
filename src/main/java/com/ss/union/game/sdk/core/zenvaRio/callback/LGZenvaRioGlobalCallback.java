package com.ss.union.game.sdk.core.zenvaRio.callback;

/** The host's callback for a play-time limit that was triggered. */
public interface LGZenvaRioGlobalCallback {
    void onTriggerZenvaRio();
}
