// Stand-in for the Pangle/CSJ mediation ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// Price info of a shown ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

/**
 * In this stub getScenarioId, getSegmentId, getAbTestId, getChannel and getSubChannel always
 * answer empty, whatever the mediation setup.
 */
public class MediationAdEcpmInfo {
    private final String sdkName;
    private final String slotId;
    private final String ecpm;
    private final String ritType;

    public MediationAdEcpmInfo(String sdkName, String slotId, String ecpm, String ritType) {
        this.sdkName = sdkName;
        this.slotId = slotId;
        this.ecpm = ecpm;
        this.ritType = ritType;
    }

    public String getSdkName() { return sdkName; }
    public String getCustomSdkName() { return sdkName; }
    public String getSlotId() { return slotId; }
    public String getEcpm() { return ecpm; }
    public String getRitType() { return ritType; }
    public String getScenarioId() { return ""; }
    public String getSegmentId() { return ""; }
    public String getAbTestId() { return ""; }
    public String getChannel() { return ""; }
    public String getSubChannel() { return ""; }
}
