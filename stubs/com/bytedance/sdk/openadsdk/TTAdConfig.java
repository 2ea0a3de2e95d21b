// Stand-in for the Pangle/CSJ mediation ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// The SDK start config.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;

/**
 * Paid, allowShowNotify, useTextureView, keywords and directDownloadNetworkType are stored but
 * have no getter, so in this stub they change nothing, unlike the real SDK, which applies them.
 */
public class TTAdConfig {
    private String appId;
    private String appName;
    private boolean debug;
    private boolean useMediation;
    private TTCustomController customController;
    private String data;
    private MediationConfig mediationConfig;
    private boolean paid;
    private boolean allowShowNotify = true;
    private boolean useTextureView;
    private String keywords;
    private int[] directDownloadNetworkType;

    public String getAppId() { return appId; }
    public String getAppName() { return appName; }
    public boolean isDebug() { return debug; }
    public boolean isUseMediation() { return useMediation; }
    public TTCustomController getCustomController() { return customController; }
    public String getData() { return data; }
    public MediationConfig getMediationConfig() { return mediationConfig; }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) { config.appId = appId; return this; }
        public Builder appName(String appName) { config.appName = appName; return this; }
        public Builder debug(boolean debug) { config.debug = debug; return this; }
        public Builder useMediation(boolean use) { config.useMediation = use; return this; }
        public Builder customController(TTCustomController controller) { config.customController = controller; return this; }
        public Builder data(String data) { config.data = data; return this; }
        public Builder setMediationConfig(MediationConfig mediationConfig) { config.mediationConfig = mediationConfig; return this; }
        public Builder paid(boolean paid) { config.paid = paid; return this; }
        public Builder allowShowNotify(boolean allow) { config.allowShowNotify = allow; return this; }
        public Builder useTextureView(boolean use) { config.useTextureView = use; return this; }
        public Builder keywords(String keywords) { config.keywords = keywords; return this; }
        public Builder directDownloadNetworkType(int... types) { config.directDownloadNetworkType = types; return this; }
        public TTAdConfig build() { return config; }
    }
}
