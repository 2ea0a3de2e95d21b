// Stand-in for the Pangle/CSJ mediation ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// The SDK's side of a custom network: the mediation config names the network's start-up class and, per
// slot, its adapter class; the SDK makes them by class name and calls them. Nothing more.
package com.bytedance.sdk.openadsdk.mediation.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;

import java.util.Map;

public final class MediationCustomAdn {
    private MediationCustomAdn() {
    }

    public static void init(Context context, String initClassName, String appId, Map<String, Object> localExtra) {
        ((MediationCustomInitLoader) newInstance(initClassName)).initializeADN(context, new MediationCustomInitConfig(appId), localExtra);
    }

    public static MediationCustomLoader load(Context context, String adapterClassName, AdSlot slot,
                                             MediationCustomServiceConfig config, MediationCustomLoader.Listener listener) {
        MediationCustomLoader loader = (MediationCustomLoader) newInstance(adapterClassName);
        loader.listener = listener;
        loader.load(context, slot, config);
        return loader;
    }

    private static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("custom adapter " + className, e);
        }
    }
}
