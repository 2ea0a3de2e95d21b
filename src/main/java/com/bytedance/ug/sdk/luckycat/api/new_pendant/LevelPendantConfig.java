package com.bytedance.ug.sdk.luckycat.api.new_pendant;

import android.content.Context;

/** What the level pendant is built for: the screen's context. */
public class LevelPendantConfig {
    public final Context context;

    public LevelPendantConfig(Context context) {
        this.context = context;
    }
}
