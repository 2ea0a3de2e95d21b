// Stand-in for the Pangle/CSJ mediation ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// init keeps the config, start answers success at once (fail without an app id); updateAdConfig replaces the config data.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTAdSdk {
    private static Context context;
    private static TTAdConfig config;
    private static String data;
    private static boolean started;
    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static final MediationManager MEDIATION_MANAGER = new MediationManager();

    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context ctx, TTAdConfig adConfig) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        config = adConfig;
        data = adConfig.getData();
        if (adConfig.getMediationConfig() != null) {
            MEDIATION_MANAGER.publisherDid = adConfig.getMediationConfig().getPublisherDid();
        }
    }

    public static void start(Callback callback) {
        if (config == null) {
            callback.fail(4000, "init not called");
            return;
        }
        if (config.getAppId() == null || config.getAppId().isEmpty()) {
            callback.fail(4001, "app id missing");
            return;
        }
        started = true;
        callback.success();
    }

    public static boolean isSdkReady() {
        return started;
    }

    public static void updateAdConfig(TTAdConfig adConfig) {
        data = adConfig.getData();
    }

    /** The config data the SDK holds now (set by init, replaced by updateAdConfig). */
    public static String getData() {
        return data;
    }

    /** Whether the host's privacy config asks to limit personal ads, read now. */
    public static boolean isLimitPersonalAds() {
        return config != null && config.getCustomController() != null
                && config.getCustomController().getMediationPrivacyConfig() != null
                && config.getCustomController().getMediationPrivacyConfig().isLimitPersonalAds();
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    public static MediationManager getMediationManager() {
        return MEDIATION_MANAGER;
    }

    public static class TTAdManager {
        public String getSDKVersion() {
            return "0.0.0-standin";
        }

        public TTAdNative createAdNative(Context ctx) {
            return new TTAdNative.Loader(ctx != null ? ctx : context);
        }
    }

    public static class MediationManager {
        private String publisherDid;
        private final List<String> preloaded = new ArrayList<>();

        public void setPulisherDid(String did) {
            publisherDid = did;
        }

        public String getPublisherDid() {
            return publisherDid;
        }

        /** Extra info of the mediation: the publisher did and the preloaded code ids. */
        public Map<String, Object> getMediationExtraInfo() {
            Map<String, Object> map = new HashMap<>();
            map.put("publisher_did", publisherDid);
            map.put("preloaded", new ArrayList<>(preloaded));
            return map;
        }

        public void preload(Activity activity, List<IMediationPreloadRequestInfo> requests, int parallelNum, int requestIntervalS) {
            for (IMediationPreloadRequestInfo info : requests) {
                preloaded.addAll(info.getPrimeRitList());
            }
        }
    }
}
