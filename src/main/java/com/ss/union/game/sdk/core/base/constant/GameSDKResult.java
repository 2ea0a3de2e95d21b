package com.ss.union.game.sdk.core.base.constant;

import java.util.HashMap;
import java.util.Map;

/** A result with the messages of its codes; subclasses add their codes to the map. */
public class GameSDKResult {
    protected final Map<Integer, String> map = new HashMap<>();

    public GameSDKResult() {
    }
}
