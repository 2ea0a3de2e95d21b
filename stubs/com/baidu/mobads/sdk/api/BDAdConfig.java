// Stand-in for the Baidu mobads ad SDK (com.baidu.mobads.sdk.api), which no registry serves.
// The SDK start: init() answers success at once, or fail when the app id is empty.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    public interface BDAdInitListener {
        void success();

        void fail();
    }

    private static String appsid;
    private String id;
    private BDAdInitListener listener;

    public static String getAppsid() {
        return appsid;
    }

    public void init() {
        if (id == null || id.isEmpty()) {
            if (listener != null) listener.fail();
            return;
        }
        appsid = id;
        if (listener != null) listener.success();
    }

    public static class Builder {
        private final BDAdConfig config = new BDAdConfig();

        public Builder setAppsid(String appsid) { config.id = appsid; return this; }
        public Builder setDialogParams(BDDialogParams params) { return this; }
        public Builder setDebug(boolean debug) { return this; }
        public Builder setWXAppid(String wxAppId) { return this; }
        public Builder setBDAdInitListener(BDAdInitListener listener) { config.listener = listener; return this; }
        public BDAdConfig build(Context context) { return config; }
    }
}
