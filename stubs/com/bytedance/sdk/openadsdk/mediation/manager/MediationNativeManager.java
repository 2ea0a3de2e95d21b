// Stand-in for the Pangle/CSJ mediation ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
package com.bytedance.sdk.openadsdk.mediation.manager;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationShakeViewListener;

/**
 * hasDislike is always true here; the shake listener is kept but never called.
 */
public class MediationNativeManager extends MediationBaseManager {
    private final boolean express;
    private MediationShakeViewListener shakeViewListener;

    public MediationNativeManager(MediationAdEcpmInfo ecpmInfo, boolean express) {
        super(ecpmInfo);
        this.express = express;
    }

    public boolean isExpress() {
        return express;
    }

    public boolean hasDislike() {
        return true;
    }

    public void setShakeViewListener(MediationShakeViewListener listener) {
        shakeViewListener = listener;
    }
}
