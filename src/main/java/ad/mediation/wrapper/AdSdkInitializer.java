/*
 * Starts the ad SDK and records whether that setup ran without throwing. init stores the app id,
 * loads AdConfigManager settings, updates InitParams, restores the cached OAID and subscribes for
 * a fresh one, and enables the downloader's custom upgrade check. It then builds a TTAdConfig from
 * its arguments and AdConfigManager values and calls TTAdSdk.init and start. Listeners added with
 * addInitListener are notified from start's success callback; a failure goes to
 * SDKInitController's init callback instead. syncDid writes a device id into the config data,
 * re-sends that data to the SDK and sets the id as publisher did.
 */
package ad.mediation.wrapper;

import android.support.annotation.Nullable;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.ss.android.download.api.config.IDownloadCustomChecker;
import com.ss.android.downloadlib.TTDownloader;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.AppLogOaidListener;
import com.ss.union.game.sdk.core.base.config.GameOptionConfig;
import com.ss.union.game.sdk.core.base.init.provider.SDKInitController;

import ad.extra.config.InitParams;
import app.mediation.slot.AdLogger;
import com.alralin.nounsdk.api.utils.ApiContext;
import core.utils.PrefsStore;
import core.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdSdkInitializer {

    /**
     * Set at the very start of init, before any step that can fail.
     */
    public static String appId;

    private static final String OAID_SP_KEY = "KEY_SP_OAID";
    private static boolean initialized = false;
    /**
     * Iterated once in the start success callback; a listener added after that callback has run is
     * never notified.
     */
    private static List<InitCallback> initListeners = new ArrayList<>();
    /**
     * Stays empty until loadOaid reads the stored value; the custom controller reads it through
     * getOaid each time it is asked.
     */
    private static String oaid = "";

    public static void addInitListener(InitCallback initListener) {
        initListeners.add(initListener);
    }

    public static void syncDid(String did) {
        // Order matters: AdConfigManager.syncDid updates data first, so setCustomData then sends
        // the version containing the new did.
        AdLogger.log("syncDidToAd to M-SDK");
        AdConfigManager.syncDid(did);
        AdConfigManager.setCustomData(AdConfigManager.getData());
        AdConfigManager.setPublisherDid(did);
    }

    public static void init(String appId, String appName, String extra, boolean isDebug, String oaId) {
        AdSdkInitializer.appId = appId;
        AdConfigManager.init();
        InitParams.update(oaId);
        try {
            // OAID failures are logged and do not stop SDK initialization.
            loadOaid();
        } catch (Throwable ex) {
            AdLogger.log("initTTAdSDK  initOaId," + ex.getMessage());
            ex.printStackTrace();
        }

        try {
            //开启自定义升级检查
            TTDownloader.inst(ApiContext.getContext())
                    .getDownloadConfigure()
                    .setDownloadCustomChecker(new IDownloadCustomChecker() {
                        @Override
                        public boolean isOpenUpgradeChecker() {
                            // Returning true turns on the downloader's custom upgrade checker.
                            return true;
                        }
                    });

            TTCustomController unifyCustomController = new TTCustomController() {
                @Override
                public boolean isCanUsePhoneState() {
                    // Tells the SDK not to read phone state.
                    return false;
                }

                @Nullable
                @Override
                public String getDevOaid() {
                    // Read each time the SDK asks, so an OAID delivered later by the listener is
                    // picked up.
                    return getOaid();
                }

                @Nullable
                @Override
                public IMediationPrivacyConfig getMediationPrivacyConfig() {
                    return new MediationPrivacyConfig() {
                        @Override
                        public boolean isLimitPersonalAds() {
                            // Personalized ads are limited only when the saved type is "0"; "1"
                            // and the default "-1" leave them unlimited.
                            return "0".equals(AdConfigManager.getPersonalAdsType());
                        }
                    };
                }
            };
            Map<String, Object> optionMap = new HashMap<>();
            // Local extra for the mediation config; its value is GameOptionConfig's distribution
            // flag.
            optionMap.put("eefo", GameOptionConfig.GameOption.OtherConfig.isDistribution());
            TTAdConfig.Builder builder = new TTAdConfig.Builder()
                    .appId(appId)
                    .appName(appName)
                    .debug(isDebug)
                    .useMediation(true)
                    .customController(unifyCustomController)
                    .data(AdConfigManager.getData())
                    .setMediationConfig(new MediationConfig.Builder()
                            .setPublisherDid(extra)
                            .setLocalExtra(optionMap)
                            .setOpenAdnTest(isDebug)
                            .build());
            builder.paid(AdConfigManager.isPaid())
                    .allowShowNotify(AdConfigManager.isAllowShowNotify())
                    .useTextureView(AdConfigManager.isUseTextureView());
            // Optional settings are applied only when present: keywords when non-empty, and
            // network types when the array is non-null and non-empty.
            if (!StringUtils.isEmpty(AdConfigManager.getKeywords())) {
                builder.keywords(AdConfigManager.getKeywords());
            }
            if (AdConfigManager.getDirectDownloadNetworkType() != null && AdConfigManager.getDirectDownloadNetworkType().length > 0) {
                builder.directDownloadNetworkType(AdConfigManager.getDirectDownloadNetworkType());
            }
            TTAdSdk.init(ApiContext.getContext(), builder.build());
            // The outcome arrives through this callback; initialized below is set once start
            // returns without throwing, whichever callback later fires.
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    AdLogger.log("Ad init success");
                    for (InitCallback initListener : getInitListeners()) {
                        initListener.onInitSuccess();
                    }
                }

                @Override
                public void fail(int code, String message) {
                    AdLogger.log("Ad init fail code = " + code + "msg = " + message);
                    // On failure the registered InitCallbacks are not called; the failure goes to
                    // SDKInitController with code 4.
                    SDKInitController.getInitCallback().onInitFailed(4, "\u53c2\u6570\u9519\u8bef");
                }
            });
            AdLogger.log("initUnionAdSdkDone() -- done");
        } catch (Exception e) {
            AdLogger.log("initUnifyADSDKDone() exception:" + Log.getStackTraceString(e));
            // An exception while building or starting skips the flag below, so isInitialized stays
            // false.
            return;
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getOaid() {
        return oaid;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String setOaid(String oaid) {
        AdSdkInitializer.oaid = oaid;
        return oaid;
    }

    public static void removeInitListener(InitCallback initListener) {
        initListeners.remove(initListener);
    }

    public static List<InitCallback> getInitListeners() {
        return initListeners;
    }

    private static void loadOaid() {
        // The previously stored OAID is used at once, until the listener supplies a new one.
        oaid = PrefsStore.getInstance().getString(OAID_SP_KEY);
        AppLogManager.getInstance().registerOaidListener(new AppLogOaidListener() {
            @Override
            public void onOaidLoaded(String oaid) {
                setOaid(oaid);
                // Persisted so the next launch starts with this OAID before the listener fires.
                PrefsStore.getInstance().putString(OAID_SP_KEY, AdSdkInitializer.getOaid());
            }
        });
    }

}
