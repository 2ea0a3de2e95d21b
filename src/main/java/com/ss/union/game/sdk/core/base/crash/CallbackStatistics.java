package com.ss.union.game.sdk.core.base.crash;

/**
 * Base of the wrappers that guard a game callback: wrapper(target) gives a callback of the same
 * type whose exceptions are reported through CallbackStatisticsManager instead of thrown.
 */
public abstract class CallbackStatistics {

    public Object wrapper(Object target) {
        if (target == null) {
            return null;
        }
        return createWrapper(target);
    }

    public abstract Object createWrapper(Object target);
}
