package com.ss.union.game.sdk.core;

import com.alralin.nounsdk.api.NounSDK;

/**
 * The game-SDK core's state as the real-name and play-time parts see it: the SDK has started once
 * NounSDK's init has succeeded.
 */
public class LGSDKCore {
    public static boolean isSdkInitSuccess() {
        return NounSDK.INSTANCE.isInitSuccess();
    }
}
