/*
 * Wraps a loaded splash ad so it can be shown either inside a caller's ViewGroup or in a
 * full-screen overlay window on an Activity, and passes the ad's show, click and close events to a
 * registered InteractionCallback on the main thread while reporting each event. Both show methods
 * install the listener from createSplashAdListener, and every close event ends in dismissSplash,
 * which the destroyed flag limits to one run per instance. In distribution mode the show event
 * first posts the ad's show-info string to a server and stores the returned ad_info, and only then
 * fires onAdShow. getEcpm then returns that stored JSON instead of one built from the mediation
 * manager.
 */
package ad.reward.mediation;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashCloseType;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;
import com.ss.union.game.sdk.core.base.config.GameOptionConfig;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;

import ad.mediation.wrapper.report.AdEventReporter;
import app.mediation.slot.AdLogger;
import app.sdk.internal.shared.module.base.net.HttpClient;
import app.sdk.internal.shared.module.base.net.request.core.http.AdRequestCallback;
import app.sdk.internal.shared.module.base.net.request.core.http.HttpRequest;
import app.sdk.internal.shared.module.base.net.request.core.response.AdResponse;
import sdk.game.base.internal.module.core.util.ThreadUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashAdImpl implements LGMediationAdSplashAd {
    public static final String TAG = "LGMediationAdSplashAdImpl";
    /**
     * Set only by the Activity overload of showSplashAd, which is also the only place
     * containerView is created, so dismissSplash reaches the WindowManager only when this is set.
     */
    private Activity activity;
    private final LGMediationAdSplashAdDTO adDto;
    private CSJSplashAd splashAd;
    /**
     * Read through getCallback each time an event arrives, so a callback set after showing still
     * receives later events.
     */
    private InteractionCallback callback;
    /**
     * Taken from the ad at construction and left null when the ad is null; getEcpm outside
     * distribution mode then returns "", and destroy skips it.
     */
    private MediationSplashManager mediationManager;
    /**
     * Non-null once an overlay has been created, which also makes a second Activity show return
     * early.
     */
    private FrameLayout containerView;
    private ViewGroup adContainer;
    /**
     * Once true, dismissSplash returns at once, so a close event followed by destroy() delivers
     * onAdDismiss only once.
     */
    private boolean destroyed = false;

    public SplashAdImpl(CSJSplashAd splashAd, LGMediationAdSplashAdDTO adDto) {
        this.splashAd = splashAd;
        this.adDto = adDto;
        if (this.splashAd != null) {
            this.mediationManager = splashAd.getMediationManager();
        }
    }

    private void dismissSplash() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        // Errors from removing the overlay are swallowed so that onAdDismiss below still fires.
        try {
            if (containerView != null) {
                containerView.removeAllViews();
                activity.getWindowManager().removeView(containerView);
            }
        } catch (Throwable t) {
            // do nothing
        }

        if (callback != null) {
            callback.onAdDismiss();
        }
    }

    /**
     * Each handler hands the callback work to the main thread but reports the event right away on
     * the calling thread, so the report can come before the callback.
     */
    public CSJSplashAd.SplashAdListener createSplashAdListener() {
        return new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd ad) {
                AdLogger.log("showSplashVideoAd() onAdShow");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // In distribution mode onAdShow waits for the ecpm request; if the media
                        // extra info has no String under "get_show_ecpm_info", null is sent as
                        // ad_info.
                        if (GameOptionConfig.GameOption.OtherConfig.isDistribution()) {
                            String adInfo = null;
                            if (getSplashAd(SplashAdImpl.this) != null) {
                                Map<String, Object> mediaExtraInfo = getSplashAd(SplashAdImpl.this).getMediaExtraInfo();
                                if (mediaExtraInfo != null && mediaExtraInfo.get("get_show_ecpm_info") instanceof String) {
                                    adInfo = (String) mediaExtraInfo.get("get_show_ecpm_info");
                                }
                            }
                            fetchShowEcpm(adInfo, getCallback(SplashAdImpl.this));
                            return;
                        }

                        if (getCallback(SplashAdImpl.this) != null) {
                            getCallback(SplashAdImpl.this).onAdShow();
                        } else {
                            AdLogger.log("SplashVideoAd InteractionCallback is null");
                        }
                    }
                });

                // Uses the DTO's codeID, or "" when there is no DTO.
                AdEventReporter.reportShow(getAdDto(SplashAdImpl.this) != null ? getAdDto(SplashAdImpl.this).codeID : "", "splash");
            }

            @Override
            public void onSplashAdClick(CSJSplashAd ad) {
                AdLogger.log("showSplashVideoAd() onAdClicked");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCallback(SplashAdImpl.this) != null) {
                            getCallback(SplashAdImpl.this).onAdClicked();
                        } else {
                            AdLogger.log("SplashVideoAd InteractionCallback is null");
                        }
                    }
                });
                AdEventReporter.reportClick(getAdDto(SplashAdImpl.this) != null ? getAdDto(SplashAdImpl.this).codeID : "", "splash");
            }

            @Override
            public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                AdLogger.log("showSplashVideoAd() onAdDismiss");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a skip-button close adds onAdSkip, and it fires before dismissal;
                        // every close type then dismisses, which delivers onAdDismiss.
                        if (closeType == CSJSplashCloseType.CLICK_SKIP && getCallback(SplashAdImpl.this) != null) {
                            getCallback(SplashAdImpl.this).onAdSkip();
                        }
                        dismiss(SplashAdImpl.this);
                    }
                });

                AdEventReporter.reportClose(getAdDto(SplashAdImpl.this) != null ? getAdDto(SplashAdImpl.this).codeID : "", "splash");
            }
        };
    }

    /**
     * These static accessors give the anonymous listener and runnables access to the instance
     * state.
     */
    public static InteractionCallback getCallback(SplashAdImpl impl) {
        return impl.callback;
    }

    public static LGMediationAdSplashAdDTO getAdDto(SplashAdImpl impl) {
        return impl.adDto;
    }

    public static CSJSplashAd getSplashAd(SplashAdImpl impl) {
        return impl.splashAd;
    }

    public static FrameLayout getContainerView(SplashAdImpl impl) {
        return impl.containerView;
    }

    public static void dismiss(SplashAdImpl impl) {
        impl.dismissSplash();
    }


    private static final String URL_GET_SHOW_ECPM = CoreUrls.URL_GET_SHOW_ECPM;
    private static final String KEY_AD_INFO = "ad_info";

    /**
     * Uses the same camelCase keys as storeAdInfo, so getEcpm returns one shape in both modes;
     * org.json drops a key whose value is null, so a null getter leaves that key out.
     */
    public String buildEcpmJson(MediationAdEcpmInfo ecpmInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adnName", ecpmInfo.getSdkName());
            jsonObject.put("slotID", ecpmInfo.getSlotId());
            jsonObject.put("ecpm", ecpmInfo.getEcpm());
            jsonObject.put("adRitType", ecpmInfo.getRitType());
            jsonObject.put("scenarioId", ecpmInfo.getScenarioId());
            jsonObject.put("segmentId", ecpmInfo.getSegmentId());
            jsonObject.put("abtestId", ecpmInfo.getAbTestId());
            jsonObject.put("channel", ecpmInfo.getChannel());
            jsonObject.put("subChannel", ecpmInfo.getSubChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }


    /**
     * onAdShow fires on a fallback response or on a success. A success without data.ad_info
     * stores nothing.
     */
    public void fetchShowEcpm(String adInfoStr, final InteractionCallback callback) {
        // Whichever handler runs, success or failure, fires onAdShow once, so the show event
        // reaches the callback whatever the server answers.
        HttpClient.request(URL_GET_SHOW_ECPM)
                .addParam(KEY_AD_INFO, adInfoStr)
                .setConnectTimeout(2)
                .setReadTimeout(2)
                .setWriteTimeout(2)
                .execute(new AdRequestCallback<JSONObject, HttpRequest>() {
                    @Override
                    public void handleSuccess(HttpRequest request, AdResponse<JSONObject, HttpRequest> response) {
                        super.handleSuccess(request, response);
                        // If the response has no body, no data object or no data.ad_info object,
                        // ecpmInfo keeps its previous value.
                        if (response != null && response.body != null) {
                            JSONObject data = (response.body).optJSONObject("data");
                            if (data != null) {
                                JSONObject adInfo = data.optJSONObject(KEY_AD_INFO);
                                if (adInfo != null) {
                                    storeAdInfo(adInfo);
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onAdShow();
                        } else {
                            AdLogger.log("SplashVideoAd InteractionCallback is null");
                        }
                    }

                    @Override
                    public void handleFailure(HttpRequest request, AdResponse<JSONObject, HttpRequest> response) {
                        super.handleFailure(request, response);
                        if (callback != null) {
                            callback.onAdShow();
                        } else {
                            AdLogger.log("SplashVideoAd InteractionCallback is null");
                        }
                    }
                });
    }

    @Override
    public void destroy() {
        // Errors from the manager are swallowed so that dismissSplash below still removes the
        // overlay and notifies the callback.
        try {
            if (mediationManager != null) {
                mediationManager.destroy();
            }
        } catch (Throwable t) {
            // do nothing
        }
        dismissSplash();
    }

    @Override
    public String getPreEcpm() {
        return "";
    }

    @Override
    public String getBestEcpm() {
        return "";
    }

    /**
     * Null until the first response that carries ad_info; in distribution mode getEcpm serialises
     * it.
     */
    public JSONObject ecpmInfo = null;
    /**
     * Copies the server's snake_case fields into camelCase keys, with "" for any missing field,
     * and replaces any earlier stored object.
     */
    public void storeAdInfo(JSONObject adInfo) {
        try {
            ecpmInfo = new JSONObject();
            ecpmInfo.put("adnName", adInfo.optString("adn_name", ""));
            ecpmInfo.put("slotID", adInfo.optString("slot_id", ""));
            ecpmInfo.put("ecpm", adInfo.optString("ecpm", ""));
            ecpmInfo.put("adRitType", adInfo.optString("ad_rit_type", ""));
            // Putting null removes the key in org.json, so the stored JSON never holds scenarioId
            // or abtestId.
            ecpmInfo.put("scenarioId", null);
            ecpmInfo.put("segmentId", adInfo.optString("segment_id", ""));
            ecpmInfo.put("abtestId", null);
            ecpmInfo.put("channel", adInfo.optString("channel", ""));
            ecpmInfo.put("subChannel", adInfo.optString("sub_channel", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public String getEcpm() {
        String ecpm;
        // For example, if getEcpm is called in distribution mode before the ecpm response arrives,
        // it returns "".
        if (GameOptionConfig.GameOption.OtherConfig.isDistribution()) {
            ecpm = ecpmInfo == null ? "" : ecpmInfo.toString();
        } else if (mediationManager == null || mediationManager.getShowEcpm() == null) {
            ecpm = "";
        } else {
            // 输出自定义的 JSON 格式。
            ecpm = buildEcpmJson(mediationManager.getShowEcpm());
        }
        return ecpm;
    }

    @Override
    public void setInteractionCallback(InteractionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void showSplashAd(final ViewGroup container) {
        // A null container returns without installing the listener, so no events will be
        // forwarded.
        if (null == container) {
            AdLogger.log("showSplashVideoAd() activity = null");
            return;
        }
        // Off the main thread, the whole call is re-posted to the main thread and this invocation
        // returns.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showSplashAd(container);
                }
            });
            return;
        }

        AdLogger.log("showSplashVideoAd() start");
        splashAd.setSplashAdListener(createSplashAdListener());

        try {
            // The try covers only the posting, because addView runs later on the container's
            // message queue.
            container.post(new Runnable() {
                @Override
                public void run() {
                    container.addView(getSplashAd(SplashAdImpl.this).getSplashView());
                }
            });
            AdLogger.log("showSplashVideoAd() addView success");
        } catch (Throwable t) {
            AdLogger.log("showSplashVideoAd() addView error " + t.getMessage());
            dismissSplash();
        }
    }


    @Override
    public void showSplashAd(final Activity activity) {
        if (activity == null) {
            AdLogger.log("showSplashVideoAd() activity = null");
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showSplashAd(activity);
                }
            });
            return;
        }

        AdLogger.log("showSplashVideoAd() start");
        // Guards against adding a second overlay window for the same ad.
        if (containerView != null) {
            AdLogger.log("showSplashVideoAd() mContainerView != null");
            return;
        }

        this.activity = activity;
        splashAd.setSplashAdListener(createSplashAdListener());

        containerView = new FrameLayout(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        containerView.setLayoutParams(params);

        // A translucent, full-screen application window that covers the activity and matches its
        // size.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.format = PixelFormat.TRANSLUCENT;
        wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wlp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;

        try {
            // The window is attached before posting, so the posted addView runs once the container
            // is attached.
            activity.getWindowManager().addView(containerView, wlp);
            containerView.post(new Runnable() {
                @Override
                public void run() {
                    getContainerView(SplashAdImpl.this).addView(getSplashAd(SplashAdImpl.this).getSplashView());
                }
            });
            AdLogger.log("showSplashVideoAd() addView success");
        } catch (Throwable t) {
            AdLogger.log("showSplashVideoAd() addView error " + t.getMessage());
            dismissSplash();
        }
    }
}
