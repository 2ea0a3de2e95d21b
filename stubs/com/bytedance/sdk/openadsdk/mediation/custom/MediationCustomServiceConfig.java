// Stand-in for the Pangle/CSJ mediation ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// What the mediation config says about one custom network's slot: its own slot id and ad style.
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomServiceConfig {
    private final String adnSlotId;
    private final int adStyleType;

    public MediationCustomServiceConfig(String adnSlotId, int adStyleType) {
        this.adnSlotId = adnSlotId;
        this.adStyleType = adStyleType;
    }

    public String getADNNetworkSlotId() { return adnSlotId; }
    public int getAdStyleType() { return adStyleType; }
}
