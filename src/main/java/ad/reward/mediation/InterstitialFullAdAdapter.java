/*
 * Wraps a loaded full-screen video ad as the game's interstitial ad type. A show first moves
 * itself to the main thread, then binds a new InteractionListener around the current game callback
 * and starts the SDK show. SDK events return through that listener and the callback tasks. In
 * distribution mode the show event calls requestShowEcpm, which stores the server's reply in
 * adInfo through parseAdInfo before it reports the show. getEcpm reads adInfo in distribution mode
 * and the mediation manager otherwise, so in distribution mode its result depends on that request
 * having finished.
 */
package ad.reward.mediation;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdInterstitialFullAd;
import com.ss.union.game.sdk.core.base.config.GameOptionConfig;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;

import app.mediation.slot.AdLogger;
import app.sdk.internal.shared.module.base.net.HttpClient;
import app.sdk.internal.shared.module.base.net.request.core.http.AdRequestCallback;
import app.sdk.internal.shared.module.base.net.request.core.http.HttpRequest;
import app.sdk.internal.shared.module.base.net.request.core.response.AdResponse;
import sdk.game.base.internal.module.core.util.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialFullAdAdapter implements LGMediationAdInterstitialFullAd {
    private final LGMediationAdInterstitialFullAdDTO adDto;

    /**
     * Taken from the ad in the constructor and null when the ad was null. In that case isReady is
     * false, getEcpm returns "" outside distribution mode and destroy does nothing.
     */
    private MediationFullScreenManager mediationManager;
    /**
     * Read only when a show starts, so a callback set after showInterstitialFullAd does not reach
     * the listener of the ad already showing.
     */
    private InteractionCallback interactionCallback;
    private TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Filled by parseAdInfo from the server's eCPM reply. It stays null until a successful reply
     * that contains data.ad_info, and each later reply replaces it.
     */
    public JSONObject adInfo = null;

    public InterstitialFullAdAdapter(TTFullScreenVideoAd ttFullScreenVideoAd,
                                     LGMediationAdInterstitialFullAdDTO adDto) {
        this.fullScreenVideoAd = ttFullScreenVideoAd;
        this.adDto = adDto;
        if (ttFullScreenVideoAd != null) {
            mediationManager = ttFullScreenVideoAd.getMediationManager();
        }
    }

    /**
     * A new listener per call ties the SDK's events to this adapter and to the given callback. A
     * null ad is ignored.
     */
    private void bindInteractionListener(TTFullScreenVideoAd ttFullScreenVideoAd, InteractionCallback callback) {
        if (ttFullScreenVideoAd != null) {
            ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new InteractionListener(InterstitialFullAdAdapter.this,ttFullScreenVideoAd,callback));
        }
    }

    /**
     * Returns null before any reply has been parsed, while getEcpm returns "" in that state.
     */
    public String getAdInfoString() {
        if (adInfo == null) {
            return null;
        }
        return adInfo.toString();
    }

    /**
     * Maps the SDK's eCPM info onto the same camelCase keys that parseAdInfo writes. A field whose
     * value is null is left out, because JSONObject.put removes the key when given null. A null
     * rit type is reported as "fullVideo" instead.
     */
    public String buildEcpmJson(MediationAdEcpmInfo showEcpm) {
        JSONObject object = new JSONObject();
        try {
            object.put("adnName", showEcpm.getSdkName());
            object.put("slotID", showEcpm.getSlotId());
            object.put("ecpm", showEcpm.getEcpm());
            if (showEcpm.getRitType() == null) {
                object.put("adRitType", "fullVideo");
            } else {
                object.put("adRitType", showEcpm.getRitType());
            }
            object.put("scenarioId", showEcpm.getScenarioId());
            object.put("segmentId", showEcpm.getSegmentId());
            object.put("abtestId", showEcpm.getAbTestId());
            object.put("channel", showEcpm.getChannel());
            object.put("subChannel", showEcpm.getSubChannel());
        } catch (JSONException e) {
            // On a JSONException the fields added so far are still returned.
            e.printStackTrace();
        }

        return object.toString();
    }

    // Asks the server for the shown ad's eCPM, stores it, then reports the show to the callback
    public void requestShowEcpm(String transInfo, InteractionCallback callback) {
        // Two retries and timeouts of 2 bound the wait, since the game's show callback is delayed
        // until this request fails or succeeds.
        HttpClient.request(CoreUrls.URL_GET_SHOW_ECPM).addParam("ad_info",
                transInfo).setRetryCount(2).setConnectTimeout(2).setReadTimeout(2).execute(new AdRequestCallback<JSONObject, HttpRequest>() {
            @Override
            public void handleFailure(HttpRequest request, AdResponse<JSONObject, HttpRequest> response) {
                super.handleFailure(request, response);
                // The show is reported even when the request fails
                if (callback != null) {
                    callback.onInterstitialFullShow();
                } else {
                    AdLogger.log("InterstitialFullAd InteractionCallback is null");
                }
            }

            @Override
            public void handleSuccess(HttpRequest request, AdResponse<JSONObject, HttpRequest> response) {
                super.handleSuccess(request, response);
                // Any missing level of the data.ad_info path leaves adInfo as it was, but the show
                // is still reported below.
                if (response != null && response.body != null) {
                    JSONObject data = response.body.optJSONObject("data");
                    if (data != null) {
                        JSONObject adInfoJson = data.optJSONObject("ad_info");
                        if (adInfoJson != null) {
                            parseAdInfo(adInfoJson);
                        }
                    }
                }
                if (callback != null) {
                    callback.onInterstitialFullShow();
                } else {
                    AdLogger.log("InterstitialFullAd InteractionCallback is null");
                }
            }
        });
    }

    @Override
    public void destroy() {
        if (mediationManager != null) {
            mediationManager.destroy();
        }
    }

    /**
     * Converts the server's snake_case fields to camelCase keys, and a missing field becomes "".
     * scenarioId and abtestId are put as null, which JSONObject.put treats as a removal, so those
     * two keys never appear.
     */
    public void parseAdInfo(JSONObject data) {
        try {
            // adInfo is replaced before filling, so if a put throws, adInfo is left partly filled
            // rather than holding the previous reply.
            adInfo = new JSONObject();
            adInfo.put("adnName", data.optString("adn_name", ""));
            adInfo.put("slotID", data.optString("slot_id", ""));
            adInfo.put("ecpm", data.optString("ecpm", ""));
            adInfo.put("adRitType", data.optString("ad_rit_type", ""));
            adInfo.put("scenarioId", null);
            adInfo.put("segmentId", data.optString("segment_id", ""));
            adInfo.put("abtestId", null);
            adInfo.put("channel", data.optString("channel", ""));
            adInfo.put("subChannel", data.optString("sub_channel", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getBestEcpm() {
        return "";
    }

    @Override
    public String getEcpm() {
        // In distribution mode the value is the server reply stored by parseAdInfo, and "" until
        // it arrives. Otherwise it is read from the mediation manager on each call, and "" without
        // a manager or before the show.
        if (GameOptionConfig.GameOption.OtherConfig.isDistribution()) {
            if (adInfo == null) {
                return "";
            }
            return adInfo.toString();
        } else if (mediationManager == null || mediationManager.getShowEcpm() == null) {
            return "";
        } else {
            return buildEcpmJson(mediationManager.getShowEcpm());
        }
    }

    @Override
    public String getPreEcpm() {
        return "";
    }

    @Override
    public boolean isReady() {
        return mediationManager != null && mediationManager.isReady();
    }

    @Override
    public void setInteractionCallback(InteractionCallback callback) {
        this.interactionCallback = callback;
    }

    @Override
    public void showInterstitialFullAd(Activity activity) {
        // Off the main thread the call posts itself to the main thread and returns at once, so the
        // binding and the SDK show only run on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showInterstitialFullAd(activity);
                }
            });
            return;
        }
        AdLogger.log("showInterstitialFullAd() Start");
        // The listener is rebound on each show so it uses the callback current at this call. With
        // a null ad nothing is shown and no callback fires.
        if (fullScreenVideoAd != null) {
            bindInteractionListener(fullScreenVideoAd, interactionCallback);
            fullScreenVideoAd.showFullScreenVideoAd(activity);
        }

    }
}
