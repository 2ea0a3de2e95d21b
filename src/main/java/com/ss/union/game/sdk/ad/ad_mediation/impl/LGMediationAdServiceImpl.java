/*
 * Singleton entry point that loads banner, interstitial, native feed, reward video and splash ads
 * through the ad SDK and keeps a few ad settings. Each load method wraps the game's listener (the
 * interstitial one is used as given) and asks AdSlotFactory for a slot. When no slot comes back,
 * it reports -203 at once. Otherwise it creates a TTAdNative for the activity, may install the
 * downloader settings built by getConfigJson, and starts the SDK load with a callback for that ad
 * type. The personalized-ads calls write through AdConfigManager, while the location switch lives
 * only in this object.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.app.Activity;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo;
import com.ss.android.download.api.config.DownloadSettings;
import com.ss.android.downloadlib.TTDownloader;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;

import ad.callback.stats.RewardVideoListenerStatistics;
import ad.callback.stats.SplashListenerStatistics;
import ad.mediation.wrapper.AdConfigManager;
import ad.mediation.wrapper.BannerAdListenerWrapper;
import ad.mediation.wrapper.NativeAdListenerWrapper;
import ad.mediation.wrapper.RewardVideoAdListenerWrapper;
import ad.mediation.wrapper.SplashAdListenerWrapper;
import app.mediation.slot.AdLogger;
import app.mediation.slot.AdSlotFactory;
import ad.reward.mediation.MediationNativeAdAdapter;
import com.alralin.nounsdk.api.utils.ApiContext;
import sdk.game.base.internal.module.core.util.ThreadUtils;
import com.alralin.nounsdk.api.utils.NounLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LGMediationAdServiceImpl implements LGMediationAdService {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile LGMediationAdServiceImpl instance;
    /**
     * Starts as true and is read and written only by the two location switch methods. It is not
     * saved, so each new process starts with true again.
     */
    private boolean isAllowPermission = true;//是否允许获取位置信息

    private static final String TAG = "LGUnifyAdManagerImpl";

    public static final String AD_TYPE_REWARD = "union_reward";
    public static final String AD_TYPE_FULL = "union_full";

    /**
     * Notification settings kept as one JSON text. getConfigJson stores it as a string value, not
     * as a nested object.
     */
    private static final String sDownloadNotificationConfig = "{\"min_resume_failed_interval_time\":10000,\"min_resume_uninstall_interval_time\":10000,\"max_resume_failed_notification_show_count\":3,\"max_resume_uninstall_notification_show_count\":3}";

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static LGMediationAdServiceImpl getInstance() {
        if (instance == null) {
            synchronized (LGMediationAdServiceImpl.class) {
                if (instance == null) {
                    instance = new LGMediationAdServiceImpl();
                }
            }
        }
        return instance;
    }

    private LGMediationAdServiceImpl() {

    }

    /**
     * 设置是否屏蔽个性化广告
     *
     * @param isBlock true为屏蔽，false为不屏蔽
     */
    @Override
    public void blockPersonalizedAds(boolean isBlock) {
        // Blocking maps to "0" and not blocking to "1", the reverse of
        // configPersonalAdsSwitchIsOn. For example, blockPersonalizedAds(true) and
        // configPersonalAdsSwitchIsOn(false) both store "0".
        AdConfigManager.savePersonalAdsType(isBlock ? "0" : "1");
        // After the save, AdConfigManager's current data is handed to setCustomData. The same two
        // steps follow in configPersonalAdsSwitchIsOn.
        AdConfigManager.setCustomData(AdConfigManager.getData());
    }

    /**
     * 设置是否允许个性化推荐广告
     *
     * @param isON 设置是否展示sdk的个性化推荐广告, true为允许，false为不允许
     */
    @Keep
    @Override
    public void configPersonalAdsSwitchIsOn(boolean isON) {
        AdConfigManager.savePersonalAdsType(isON ? "1" : "0");
        AdConfigManager.setCustomData(AdConfigManager.getData());
    }

    /**
     * 获取个性化推荐广告的设置状态
     *
     * @return 个性化推荐广告的设置状态
     */
    @Override
    public String personalizedAdsStatus() {
        // Returns whatever AdConfigManager holds. When it was set through the two methods above,
        // that is "1" for allowed and "0" for blocked.
        return AdConfigManager.getPersonalAdsType();
    }

    @Override
    public boolean getLocationPermissionSwitch() {
        // Reads only the local field. Nothing in this class passes it to the SDK.
        return isAllowPermission;
    }

    /**
     * 设置是否允许获取位置信息
     *
     * @param isAllowLocationPermission true为允许，false为不允许
     */
    @Override
    public void setLocationPermissionSwitch(boolean isAllowLocationPermission) {
        isAllowPermission = isAllowLocationPermission;
    }

    /**
     * 获取sdk版本号
     *
     * @return sdk版本号
     */
    @Override
    public String getSDKVersion() {
        // Asks the SDK's ad manager on every call; nothing is cached here.
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    /**
     * 获取用户价值分组信息
     *
     * @return 用户价值分组的json格式的String，获取不到时为 "{}"
     */
    @Override
    public String getUserValueGroup() {
        // The SDK's mediation extra info is a raw Map, and only its "gm_usb" entry is used.
        Map map = TTAdSdk.getMediationManager().getMediationExtraInfo();
        AdLogger.log("getUserValueGroup() extraInfo = " + map);
        if (map != null) {
            Object value = map.get("gm_usb");
            // Anything that is not a String falls back to "{}". A map of {"gm_usb": 5} yields
            // "{}", as do a null map and a missing key. The instanceof test already rejects null.
            if (value != null && value instanceof String) {
                return (String) value;
            }
        }
        return "{}";
    }

    /**
     * 加载 Banner 广告
     *
     * @param activity Activity
     * @param adInfo   adInfo 广告信息
     * @param gameListener 广告拉取回调
     */
    @Override
    public void loadBannerAd(Activity activity, LGMediationAdNativeBannerAdDTO adInfo, MediationBannerAdListener gameListener) {
        // The game gets instrumented ads: each one reports its events and guards the game's callbacks.
        MediationBannerAdListener listener = new BannerAdListenerWrapper(adInfo, gameListener);
        AdLogger.log("loadBannerAd() Start");
        // A null slot stops the load before any SDK object is created.
        AdSlot adSlot = AdSlotFactory.createNativeBannerSlot(adInfo);
        if (adSlot == null) {
            AdLogger.log("adSlot is null...");
            // This error is delivered synchronously on the caller's thread. SDK errors, by
            // contrast, are posted by BannerAdCallback through ThreadUtils.runOnMainThread. The
            // message means parameter error.
            listener.onError(-203, "参数错误");
        } else {
            // A new TTAdNative is created for the given activity on every load call.
            TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity);
            // 判断是否二次优化
            if (GlobalInfo.getDownloadSettings().optInt("cancel_pause_optimise_switch", -1) != 1) {
                // The anonymous DownloadSettings calls getConfigJson on every get(), so each read
                // receives a newly built object.
                TTDownloader.inst(ApiContext.getContext()).getDownloadConfigure().setDownloadSettings(new DownloadSettings() {
                    @Override
                    public JSONObject get() {
                        return getConfigJson();
                    }
                });
            }
            // The callback receives the wrapped listener, so SDK results pass through
            // BannerAdListenerWrapper. adInfo travels along for building the BannerAdAdapter.
            adNativeLoader.loadBannerExpressAd(adSlot, new BannerAdCallback(this, listener, adInfo));
        }
    }

    /**
     * 加载插屏广告
     *
     * @param activity Activity
     * @param adInfo   adInfo 广告信息
     * @param listener 广告拉取回调
     */
    @Override
    public void loadInterstitialFullAd(Activity activity, LGMediationAdInterstitialFullAdDTO adInfo, MediationInterstitialFullAdListener listener) {
        // Unlike the other load methods, the listener here is used exactly as passed in, with no
        // wrapper around it.
        AdLogger.log("loadInterstitialFullAd() Start");
        AdSlot adSlot = AdSlotFactory.createInterstitialSlot(adInfo);
        if (adSlot == null) {
            AdLogger.log("adSlot is null...");
            // Reported synchronously with -203, as in the other load methods.
            listener.onError(-203, "参数错误");
        } else {
            TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity);
            // 判断是否二次优化
            if (GlobalInfo.getDownloadSettings().optInt("cancel_pause_optimise_switch", -1) != 1) {
                TTDownloader.inst(ApiContext.getContext()).getDownloadConfigure().setDownloadSettings(new DownloadSettings() {
                    @Override
                    public JSONObject get() {
                        return getConfigJson();
                    }
                });
            }
            // The raw listener and adInfo go to InterstitialFullAdCallback, which builds the
            // adapters later.
            adNativeLoader.loadFullScreenVideoAd(adSlot, new InterstitialFullAdCallback(this, listener, adInfo));
        }
    }

    /**
     * 加载信息流广告
     *
     * @param activity Activity
     * @param adInfo   adInfo 广告信息
     * @param gameListener 广告拉取回调
     */
    @Override
    public void loadNativeAd(Activity activity, LGMediationAdNativeAdDTO adInfo, MediationNativeAdListener gameListener) {
        // The listener is wrapped before any other step, so even the -203 error below goes through
        // NativeAdListenerWrapper.
        MediationNativeAdListener listener = new NativeAdListenerWrapper(adInfo, gameListener);
        AdLogger.log("loadNativeAd() Start");
        AdSlot adSlot = AdSlotFactory.createNativeSlot(adInfo);
        if (adSlot == null) {
            AdLogger.log("adSlot is null...");
            listener.onError(-203, "参数错误");
        } else {
            TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity);
            // 判断是否二次优化
            if (GlobalInfo.getDownloadSettings().optInt("cancel_pause_optimise_switch", -1) != 1) {
                TTDownloader.inst(ApiContext.getContext()).getDownloadConfigure().setDownloadSettings(new DownloadSettings() {
                    @Override
                    public JSONObject get() {
                        return getConfigJson();
                    }
                });
            }
            // An anonymous FeedAdListener is used instead of a separate callback class. Like the
            // other callbacks, it posts both outcomes through ThreadUtils.runOnMainThread.
            adNativeLoader.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(final int code, final String message) {
                    AdLogger.log("loadNativeAd() fail  errCode: " + code + ", errMsg: " + message);
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // code and message are declared final so this posted Runnable can
                            // capture them.
                            listener.onError(code, message);
                        }
                    });
                }

                @Override
                public void onFeedAdLoad(final List<TTFeedAd> list) {
                    AdLogger.log("loadNativeAd() AdLoaded");
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // A new list is built on every load, so the listener never receives
                            // the SDK's own list.
                            List<LGMediationAdNativeAd> feedAdList = new ArrayList<>();
                            if (list != null && list.size() > 0) {
                                AdLogger.log("feed load success");
                                for (TTFeedAd ttFeedAd : list) {
                                    // Every feed ad is wrapped with the same adInfo, so three SDK
                                    // ads give three adapters in the same order.
                                    feedAdList.add(new MediationNativeAdAdapter(ttFeedAd, adInfo));
                                }
                            } else {
                                AdLogger.log("feed load success, but list is null or empty");
                            }
                            // A null or empty SDK list is not treated as an error here: the
                            // listener gets an empty list through onNativeAdLoad. The banner path,
                            // by contrast, calls onError(-1, ...).
                            listener.onNativeAdLoad(feedAdList);
                        }
                    });
                }
            });
        }
    }

    /**
     * 加载激励广告
     *
     * @param activity Activity
     * @param adInfo   adInfo 广告信息
     * @param gameListener 广告拉取回调
     */
    @Override
    public void loadRewardAd(Activity activity, LGMediationAdRewardVideoAdDTO adInfo, @NonNull MediationRewardVideoAdListener gameListener) {
        // Two layers wrap the game listener: RewardVideoListenerStatistics on the inside, then
        // RewardVideoAdListenerWrapper. The cast is needed because the result of wrapper() is not
        // declared as this listener type.
        MediationRewardVideoAdListener listener = new RewardVideoAdListenerWrapper(adInfo,
                (MediationRewardVideoAdListener) new RewardVideoListenerStatistics().wrapper(gameListener));
        AdLogger.log("loadRewardAd() Start");
        AdSlot adSlot = AdSlotFactory.createRewardVideoSlot(adInfo);
        if (adSlot == null) {
            AdLogger.log("adSlot is null...");
            listener.onError(-203, "参数错误");
        } else {
            TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity);
            // 判断是否二次优化
            if (GlobalInfo.getDownloadSettings().optInt("cancel_pause_optimise_switch", -1) != 1) {
                TTDownloader.inst(ApiContext.getContext()).getDownloadConfigure().setDownloadSettings(new DownloadSettings() {
                    @Override
                    public JSONObject get() {
                        return getConfigJson();
                    }
                });
            }
            // The wrapped listener and adInfo go to RewardVideoAdCallback, which builds
            // MediationRewardVideoAd objects for each result.
            adNativeLoader.loadRewardVideoAd(adSlot, new RewardVideoAdCallback(this, listener, adInfo));
        }
    }

    /**
     * 加载开屏广告
     *
     * @param activity Activity
     * @param adInfo   adInfo 广告信息
     * @param gameListener 广告拉取回调
     */
    @Override
    public void loadSplashAd(Activity activity, LGMediationAdSplashAdDTO adInfo, MediationSplashAdListener gameListener) {
        // Uses the same two-layer wrapping as loadRewardAd, here with SplashListenerStatistics
        // inside SplashAdListenerWrapper.
        MediationSplashAdListener listener = new SplashAdListenerWrapper(adInfo,
                (MediationSplashAdListener) new SplashListenerStatistics().wrapper(gameListener));
        AdLogger.log("loadSplashAd() Start");
        AdSlot adSlot = AdSlotFactory.createSplashSlot(adInfo);
        if (adSlot == null) {
            AdLogger.log("adSlot is null...");
            listener.onError(-203, "参数错误");
        } else {
            // With userPreLoad set, only the SDK preload runs. The listener is never called on
            // this path, not on success and not on failure.
            if (adInfo.userPreLoad) {
                // 只做预加载，不回调 listener
                List<String> codeIds = new ArrayList<>();
                codeIds.add(adInfo.codeID);
                // The request carries the built slot and a one-element list holding adInfo.codeID.
                MediationPreloadRequestInfo mediationPreloadRequestInfo = new MediationPreloadRequestInfo(3, adSlot, codeIds);
                List<IMediationPreloadRequestInfo> mediationPreloadRequestInfos = new ArrayList<>();
                mediationPreloadRequestInfos.add(mediationPreloadRequestInfo);
                // The preload takes the activity and a one-element request list. Its outcome does
                // not come back to this class.
                TTAdSdk.getMediationManager().preload(activity, mediationPreloadRequestInfos, 2, 2);
            } else {
                TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity);
                // 判断是否二次优化
                if (GlobalInfo.getDownloadSettings().optInt("cancel_pause_optimise_switch", -1) != 1) {
                    TTDownloader.inst(ApiContext.getContext()).getDownloadConfigure().setDownloadSettings(new DownloadSettings() {
                        @Override
                        public JSONObject get() {
                            return getConfigJson();
                        }
                    });
                }
                // adInfo.timeOut goes straight to the SDK's splash load together with the
                // callback.
                adNativeLoader.loadSplashAd(adSlot, new SplashAdCallback(this, listener, adInfo), adInfo.timeOut);
            }
        }
    }

    // 下载器的配置
    private JSONObject getConfigJson() {
        // Builds a new object on every call, so changes made to an object returned earlier do not
        // carry over.
        JSONObject json = new JSONObject();
        try {
            // The notification settings go in as a string, not as a nested JSONObject.
            json.put("download_notification_config", sDownloadNotificationConfig);
            json.put("hook", 1);
            json.put("check_hijack", 1);
            json.put("need_backup", 1);
            json.put("is_enable_start_install_again", 0);
            json.put("next_install_min_interval", 10000);
            json.put("cancel_pause_optimise_button_do_delete", 1);
            json.put("cancel_pause_optimise_new_button_text", "取消");
            // Sets cancel_pause_optimise_switch to 1, which is the key the load methods check
            // before installing these settings.
            json.put("cancel_pause_optimise_switch", 1);
            json.put("cancel_pause_optimise_show_dialog_count", 2);
            json.put("cancel_pause_optimise_wifi_retain_switch", 1);
            json.put("cancel_pause_optimise_apk_retain_switch", 1);
            json.put("cancel_pause_optimise_apk_size", 100);
            json.put("cancel_pause_optimise_download_percent_retain_switch", 1);
            json.put("cancel_pause_optimise_download_percent_value", 50);
        } catch (JSONException e) {
            // The log tag here is a literal, not the TAG constant.
            NounLogger.e("LGOptAdBase", "JSONException:" + e.getMessage());
        }
        return json;
    }
}
