// Stand-in for the Pangle/CSJ mediation ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// The mediation part of the SDK start config.
package com.bytedance.sdk.openadsdk.mediation.init;

import java.util.Map;

public class MediationConfig {
    private String publisherDid;
    private Map<String, Object> localExtra;
    private boolean openAdnTest;

    public String getPublisherDid() { return publisherDid; }
    public Map<String, Object> getLocalExtra() { return localExtra; }
    public boolean isOpenAdnTest() { return openAdnTest; }

    public static class Builder {
        private final MediationConfig config = new MediationConfig();

        public Builder setPublisherDid(String did) { config.publisherDid = did; return this; }
        public Builder setLocalExtra(Map<String, Object> extra) { config.localExtra = extra; return this; }
        public Builder setOpenAdnTest(boolean open) { config.openAdnTest = open; return this; }
        public MediationConfig build() { return config; }
    }
}
