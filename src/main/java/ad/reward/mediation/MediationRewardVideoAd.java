/*
 * Wraps one mediated reward video ad so the game SDK can check readiness, show it, read its eCPM
 * and destroy it. Each show call moves itself to the main thread, then binds a new
 * RewardAdInteractionBridge holding this object and the callback set at that moment, so
 * setInteractionCallback must run before showing. In distribution mode the eCPM comes from a
 * server request started by the bridge when the ad shows, and requestShowEcpm stores the result in
 * showEcpmInfo. Otherwise getEcpm reads it live from the mediation manager. Both sources use the
 * same JSON keys.
 */
package ad.reward.mediation;

import android.app.Activity;
import android.os.Looper;
import android.support.annotation.MainThread;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.core.base.config.GameOptionConfig;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;

import app.mediation.slot.AdLogger;
import app.sdk.internal.shared.module.base.net.HttpClient;
import app.sdk.internal.shared.module.base.net.request.core.http.AdRequest;
import app.sdk.internal.shared.module.base.net.request.core.http.AdRequestCallback;
import app.sdk.internal.shared.module.base.net.request.core.http.HttpRequest;
import app.sdk.internal.shared.module.base.net.request.core.response.AdResponse;
import sdk.game.base.internal.module.core.util.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MediationRewardVideoAd implements LGMediationAdRewardVideoAd {
    /**
     * Server-supplied eCPM JSON, written only by saveAdInfo. It stays null until a
     * distribution-mode show request succeeds, and getEcpm and getShowEcpmJson read it.
     */
    public JSONObject showEcpmInfo = null;
    /**
     * 穿山甲SDK提供的激励视频广告实体类
     */
    private TTRewardVideoAd rewardVideoAd;

    /**
     * 聚合广告的管理类, TTRewardVideoAd中提供了一些获取必要信息的方法
     */
    private MediationRewardManager mediationManager;

    /**
     * Read only when a show starts, because the bridge keeps its own copy; changing it later does
     * not redirect events of an ad already showing.
     */
    private LGMediationAdRewardVideoAd.InteractionCallback interactionCallback;
    private final LGMediationAdRewardVideoAdDTO adDto;

    /**
     * 传递需要展示的激励视频广告实体类到这个管理类中
     */
    public MediationRewardVideoAd(TTRewardVideoAd ttRewardVideoAd, LGMediationAdRewardVideoAdDTO adDto) {
        rewardVideoAd = ttRewardVideoAd;

        this.adDto = adDto;

        // A null ad leaves mediationManager null. isReady then returns false, getEcpm returns ""
        // outside distribution mode, and destroy does nothing.
        if (ttRewardVideoAd != null) {
            mediationManager = rewardVideoAd.getMediationManager();
        }
    }

    /**
     * Each show replaces any earlier listener with a fresh one that captures the callback passed
     * in; a null ad skips binding.
     */
    private void bindInteractionListener(TTRewardVideoAd videoAd, LGMediationAdRewardVideoAd.InteractionCallback interactionCallback) {
        if (videoAd == null) return;
        videoAd.setRewardAdInteractionListener(new RewardAdInteractionBridge(this, videoAd, interactionCallback));
    }

    /**
     * Unlike getEcpm, this returns null rather than "" when no server eCPM has been saved.
     */
    public String getShowEcpmJson() {
        if (showEcpmInfo == null) {
            return null;
        }
        return showEcpmInfo.toString();
    }

    @Override
    public String getEcpm() {
        // Distribution mode ignores the mediation manager and returns only the saved server
        // result, so the value is "" until the show request succeeds.
        if (GameOptionConfig.GameOption.OtherConfig.isDistribution()) {
            return showEcpmInfo == null ? "" : showEcpmInfo.toString();
        }
        MediationAdEcpmInfo info = mediationManager == null ? null : mediationManager.getShowEcpm();
        return info == null ? "" : buildEcpmJson(info);
    }

    /**
     * The keys match those saveAdInfo writes, so callers see one format in either mode. A
     * JSONException is only printed, and the partly filled object is still returned.
     */
    public String buildEcpmJson(MediationAdEcpmInfo info) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adnName", info.getSdkName());
            jsonObject.put("slotID", info.getSlotId());
            jsonObject.put("ecpm", info.getEcpm());
            jsonObject.put("adRitType", info.getRitType());
            jsonObject.put("scenarioId", info.getScenarioId());
            jsonObject.put("segmentId", info.getSegmentId());
            jsonObject.put("abtestId", info.getAbTestId());
            jsonObject.put("channel", info.getChannel());
            jsonObject.put("subChannel", info.getSubChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String getBestEcpm() {
        return "";
    }

    @Override
    public String getPreEcpm() {
        return "";
    }

    @Override
    public boolean isReady() {
        // Needs both a manager and the manager's own readiness; a wrapper built with a null ad is
        // never ready.
        return mediationManager != null && mediationManager.isReady();
    }

    @Override
    public void setInteractionCallback(InteractionCallback interactionCallback) {
        this.interactionCallback = interactionCallback;
    }

    @Override
    @MainThread
    public void showRewardAd(final Activity context) {
        // Called off the main thread, the method reposts the same call with the same arguments to
        // the main thread and returns at once, so the ad is shown only from the main looper.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showRewardAd(context);
                }
            });
            return;
        }

        AdLogger.log("showRewardAd() start");
        // With a null ad the call only writes the log line, and no callback fires.
        if (rewardVideoAd != null) {
            bindInteractionListener(rewardVideoAd, interactionCallback);
            rewardVideoAd.showRewardVideoAd(context);
        }
    }

    @Override
    public void showRewardAd(final Activity context, final TTAdConstant.RitScenes scenes, final String sceneDesc) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showRewardAd(context, scenes, sceneDesc);
                }
            });
            return;
        }

        // A null scene falls back to the plain show, which binds and shows without scene data.
        if (scenes == null) {
            showRewardAd(context);
            return;
        }

        AdLogger.log("showRewardAd() with scenes start");
        if (rewardVideoAd != null) {
            bindInteractionListener(rewardVideoAd, interactionCallback);
            rewardVideoAd.showRewardVideoAd(context, scenes, sceneDesc);
        }
    }

    /**
     * Asks the server for the shown ad's eCPM. If the request fails, the callback still gets
     * onRewardedAdShow and showEcpmInfo keeps its old value. On success data.ad_info is saved
     * when present, then the callback fires.
     */
    public void requestShowEcpm(String showAdInfo, final InteractionCallback requestCallback) {
        // ShowEcpmRunnable starts this on each distribution-mode show. The callback passed in
        // receives onRewardedAdShow only after the request finishes, so the show event waits for
        // the network round trip.
        HttpClient.request(CoreUrls.URL_GET_SHOW_ECPM)
                .addParam("ad_info", showAdInfo)
                .setRetryCount(2)
                .setCacheMode(2)
                .setPriority(2)
                .execute(new AdRequestCallback() {
                    @Override
                    public void handleFailure(AdRequest adRequest, AdResponse response) {
                        onShowEcpmFailed((HttpRequest) adRequest, response);
                    }

                    @Override
                    public void handleSuccess(AdRequest adRequest, AdResponse response) {
                        onAdInfoLoaded((HttpRequest) adRequest, response);
                    }

                    public void onShowEcpmFailed(HttpRequest adRequest, AdResponse<JSONObject, HttpRequest> response) {
                        super.handleFailure(adRequest, response);
                        if (requestCallback != null) {
                            requestCallback.onRewardedAdShow();
                        } else {
                            AdLogger.log("RewardVideoAd InteractionCallback is null");
                        }
                    }

                    public void onAdInfoLoaded(HttpRequest adRequest, AdResponse<JSONObject, HttpRequest> response) {
                        super.handleSuccess(adRequest, response);
                        // A reply without data or without data.ad_info leaves showEcpmInfo
                        // unchanged; the show is told either way.
                        if (response != null && response.body != null) {
                            // optJSONObject returns null for a missing or non-object value, so a
                            // malformed reply takes the same path as one without data.
                            JSONObject data = response.body.optJSONObject("data");
                            if (data != null) {
                                JSONObject adInfo = data.optJSONObject("ad_info");
                                if (adInfo != null) {
                                    saveAdInfo(adInfo);
                                }
                            }
                        }
                        if (requestCallback != null) {
                            requestCallback.onRewardedAdShow();
                        } else {
                            AdLogger.log("RewardVideoAd InteractionCallback is null");
                        }
                    }
                });
    }

    public void saveAdInfo(JSONObject adInfo) {
        try {
            // Replaces showEcpmInfo before filling it, so earlier results are never merged. Fields
            // missing from adInfo become "" through optString's default; for example, a reply with
            // only adn_name saves an ecpm of "".
            showEcpmInfo = new JSONObject();
            showEcpmInfo.put("adnName", adInfo.optString("adn_name", ""));
            showEcpmInfo.put("slotID", adInfo.optString("slot_id", ""));
            showEcpmInfo.put("ecpm", adInfo.optString("ecpm", ""));
            showEcpmInfo.put("adRitType", adInfo.optString("ad_rit_type", ""));
            // JSONObject.put with a null value removes the key, so scenarioId and abtestId are
            // absent from the saved JSON, while buildEcpmJson writes them.
            showEcpmInfo.put("scenarioId", null);
            showEcpmInfo.put("segmentId", adInfo.optString("segment_id", ""));
            showEcpmInfo.put("abtestId", null);
            showEcpmInfo.put("channel", adInfo.optString("channel", ""));
            showEcpmInfo.put("subChannel", adInfo.optString("sub_channel", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        // Does nothing when the wrapper was built with a null ad, since no manager was obtained.
        if (mediationManager != null) {
            mediationManager.destroy();
        }
    }
}
