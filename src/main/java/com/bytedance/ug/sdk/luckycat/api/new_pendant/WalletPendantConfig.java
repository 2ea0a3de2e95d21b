package com.bytedance.ug.sdk.luckycat.api.new_pendant;

import android.content.Context;

/** What the wallet pendant is built for: the screen's context. */
public class WalletPendantConfig {
    public final Context context;

    public WalletPendantConfig(Context context) {
        this.context = context;
    }
}
