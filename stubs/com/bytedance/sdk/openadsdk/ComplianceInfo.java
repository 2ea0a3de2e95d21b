// Stand-in for the Pangle/CSJ mediation ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// App compliance info of a download ad; the stand-in's ads carry none.
package com.bytedance.sdk.openadsdk;

public class ComplianceInfo {
}
