// Stand-in for the Pangle/CSJ mediation ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// The base of a custom network's start-up class, which the mediation SDK loads by class name.
package com.bytedance.sdk.openadsdk.mediation.custom;

import android.content.Context;

import java.util.Map;

public abstract class MediationCustomInitLoader {
    public abstract void initializeADN(Context context, MediationCustomInitConfig config, Map<String, Object> localExtra);
}
