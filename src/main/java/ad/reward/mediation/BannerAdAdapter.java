/*
 * Wraps one loaded express ad as a banner that the game can place, remove and query for ecpm. Both
 * show methods hop to the main thread, pick a parent (the activity's content view or a given
 * group) and hand off to showInParent, which nests the ad view in a sized, offset container;
 * remove undoes that and destroys the ad. Interaction events go through
 * ExpressInteractionListener, whose show path may call requestShowEcpm. That request stores server
 * ecpm data in ecpmInfo, which getEcpm reports when the distribution option is on.
 */
package ad.reward.mediation;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;
import com.ss.union.game.sdk.ad.ad_mediation.views.BannerContainerView;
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

/**
 * 基于模板广告的 banner 实现
 */
public class BannerAdAdapter implements LGMediationAdBannerAd {
    /**
     * Source of the banner view, the mediation manager and the media extra info; set once in the
     * constructor and read by ShowRunnable through getExpressAd.
     */
    private TTNativeExpressAd expressAd;

    /**
     * Ecpm data stored by saveEcpmInfo after a successful show-ecpm request; it stays null until
     * then, which getEcpmJson reports as null and getEcpm as an empty string.
     */
    public JSONObject ecpmInfo = null;
    /**
     * Where showInParent attached the container; remove uses it as the target, and a null value
     * tells remove that nothing was shown.
     */
    private ViewGroup parentView;
    /**
     * Holds the ad view so remove can detach it and take the whole banner out of parentView in one
     * call.
     */
    private BannerContainerView containerView;
    /**
     * Supplies expectedImageSize, which fixes the container's width and height in showInParent.
     */
    private LGMediationAdNativeBannerAdDTO adDto;
    /**
     * Stays null when the constructor gets a null ad, so isReady returns false and getEcpm returns
     * an empty string outside distribution builds.
     */
    private MediationNativeManager mediationManager;

    public BannerAdAdapter(TTNativeExpressAd expressAd, LGMediationAdNativeBannerAdDTO adDto) {
        this.expressAd = expressAd;
        this.adDto = adDto;
        if (expressAd != null) {
            mediationManager = expressAd.getMediationManager();
        }
    }

    /**
     * Runs on the main thread, since both show methods hop there first. Each failed check logs and
     * returns without changing the layout. A banner view that already has a parent, for instance
     * from an earlier show without remove, is left where it is, so a repeated show does nothing.
     */
    private void showInParent(ViewGroup parent, int x, int y) {
        AdLogger.log("show BannerAd inner");

        if (parent == null) {
            AdLogger.log("show BannerAd parent = null");
            return;
        }

        if (parent.getContext() == null) {
            AdLogger.log("show BannerAd parent.getContext() = null");
            return;
        }

        parentView = parent;

        View banner = expressAd.getExpressAdView();
        if (banner == null) {
            AdLogger.log("show BannerAd banner = null");
            return;
        }
        if (banner.getParent() != null) {
            AdLogger.log("show BannerAd had parent");
            return;
        }

        // The banner fills the container's width at its own height and sits centered inside it.
        FrameLayout.LayoutParams bannerParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerParam.gravity = Gravity.CENTER;
        banner.setLayoutParams(bannerParam);

        // The offsets are passed to withMargin and also set as the top and left margins below,
        // with x as left and y as top; for show(activity, 20, 300) the margins put the container
        // 20 px in from the left and 300 px down.
        containerView = new BannerContainerView(parent.getContext())  // 注入了 x, y 坐标
                .withMargin(x, y);
        // Container size comes from the DTO, not from the rendered ad: an expected size of 600 by
        // 100 gives a 600 by 100 box around the centered banner.
        containerView.setLayoutParams(new ViewGroup.MarginLayoutParams(
                adDto.expectedImageSize.width, adDto.expectedImageSize.height));
        ((ViewGroup.MarginLayoutParams) containerView.getLayoutParams()).topMargin = y;
        ((ViewGroup.MarginLayoutParams) containerView.getLayoutParams()).leftMargin = x;
        // The banner goes into the container before the container joins the parent, so the parent
        // receives one complete child.
        containerView.addView(banner);
        parent.addView(containerView);

        AdLogger.log("show BannerAd addView success");
    }

    /**
     * Returns null, not an empty string, when no server ecpm has been stored; getEcpm is the
     * variant that turns that case into an empty string.
     */
    public String getEcpmJson() {
        if (ecpmInfo == null) {
            return null;
        }
        return ecpmInfo.toString();
    }

    /**
     * Maps the mediation manager's ecpm fields to the same camelCase keys that saveEcpmInfo writes
     * and returns the text. It builds a local object and leaves the ecpmInfo field untouched. A
     * JSONException is printed, and the keys already written are still returned.
     */
    public String buildEcpmJson(MediationAdEcpmInfo ecpmModel) {
        JSONObject ecpmInfo = new JSONObject();

        try {
            ecpmInfo.put("adnName", ecpmModel.getSdkName());
            ecpmInfo.put("slotID", ecpmModel.getSlotId());
            ecpmInfo.put("ecpm", ecpmModel.getEcpm());
            ecpmInfo.put("adRitType", ecpmModel.getRitType());
            ecpmInfo.put("scenarioId", ecpmModel.getScenarioId());
            ecpmInfo.put("segmentId", ecpmModel.getSegmentId());
            ecpmInfo.put("abtestId", ecpmModel.getAbTestId());
            ecpmInfo.put("channel", ecpmModel.getChannel());
            ecpmInfo.put("subChannel", ecpmModel.getSubChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ecpmInfo.toString();
    }

    /**
     * Asks the server for the shown ad's ecpm, with socket timeout 2 and two connect retries.
     * onAdShow fires on error as well, so a failed lookup never swallows the show event. On
     * success data.ad_info is saved when present, then it fires.
     */
    public void requestShowEcpm(String mediaInfo, LGMediationAdBannerAd.InteractionCallback callback) {
        HttpClient.request(CoreUrls.URL_GET_SHOW_ECPM)
                .addParam("ad_info", mediaInfo)
                .setReadTimeout(2)
                .setRetryCount(2)
                .connectRetryInterval(2)
                .execute(new AdRequestCallback<JSONObject, HttpRequest>() {
                    @Override
                    public void handleFailure(HttpRequest request, AdResponse<JSONObject, HttpRequest> response) {
                        super.handleFailure(request, response);
                        if (callback != null) {
                            callback.onAdShow();
                            return;
                        }
                        AdLogger.log("BannerAd InteractionCallback is null");
                    }

                    @Override
                    public void handleSuccess(HttpRequest request, AdResponse<JSONObject, HttpRequest> response) {
                        super.handleSuccess(request, response);

                        // A missing level (response, body, data or ad_info) only skips the save:
                        // ecpmInfo keeps its previous value and onAdShow still fires.
                        if (response != null && response.body != null) {
                            JSONObject data = response.body.optJSONObject("data");
                            if (data != null) {
                                JSONObject adInfo = data.optJSONObject("ad_info");
                                if (adInfo != null) {
                                    BannerAdAdapter.this.saveEcpmInfo(adInfo);
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onAdShow();
                            return;
                        }
                        AdLogger.log("BannerAd InteractionCallback is null");
                    }
                });
    }

    /**
     * Converts the server's snake_case ad_info into camelCase keys and replaces any earlier
     * ecpmInfo. Missing string fields become empty strings. Because put with a null value removes
     * the key, scenarioId and abtestId never appear in the stored object.
     */
    public void saveEcpmInfo(JSONObject jsonObject) {
        try {
            ecpmInfo = new JSONObject();
            ecpmInfo.put("adnName", jsonObject.optString("adn_name", ""));
            ecpmInfo.put("slotID", jsonObject.optString("slot_id", ""));
            ecpmInfo.put("ecpm", jsonObject.optString("ecpm", ""));
            ecpmInfo.put("adRitType", jsonObject.optString("ad_rit_type", ""));
            ecpmInfo.put("scenarioId", null);
            ecpmInfo.put("segmentId", jsonObject.optString("segment_id", ""));
            ecpmInfo.put("abtestId", null);
            ecpmInfo.put("channel", jsonObject.optString("channel", ""));
            ecpmInfo.put("subChannel", jsonObject.optString("sub_channel", ""));
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public String getEcpm() {
        // Distribution builds report the server-provided info, or "" before any arrives. Other
        // builds read the mediation manager's show ecpm directly, or "" without one.
        if (GameOptionConfig.GameOption.OtherConfig.isDistribution()) {
            if (ecpmInfo == null) {
                return "";
            }
            return ecpmInfo.toString();
        }

        if (mediationManager == null || mediationManager.getShowEcpm() == null) {
            return "";
        }
        return buildEcpmJson(mediationManager.getShowEcpm());
    }

    @Override
    public String getPreEcpm() {
        return "";
    }

    @Override
    public String getBestEcpm() {
        return "";
    }

    @Override
    public boolean isReady() {
        return mediationManager != null && mediationManager.isReady();
    }

    @Override
    public void remove() {
        // View work must run on the main thread, so a call from another thread reposts itself and
        // returns at once; the removal itself runs later.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    remove();
                }
            });
            return;
        }

        AdLogger.log("remove BannerAd");

        // Null means showInParent never got past its parent checks, so nothing is detached and the
        // ad is not destroyed.
        if (parentView == null) {
            AdLogger.log("remove BannerAd mParent is null");
            return;
        }

        try {
            if (containerView != null) {
                // The children are cleared first, so the banner view has lost its parent before
                // the ad is destroyed.
                containerView.removeAllViews();
            }
            // A failure in destroy is swallowed here so that the container is still taken out of
            // the parent.
            try {
                expressAd.destroy();
            } catch (Throwable ex) {
                // do nothing
            }
            parentView.removeView(containerView);
            AdLogger.log("remove BannerAd success");
        } catch (Throwable throwable) {
            // A failure in the removal steps is logged rather than thrown, so it never reaches the
            // caller.
            AdLogger.log("remove BannerAd error " + throwable.getMessage());
        }
    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
        // Without an activity or an ad the call is ignored. Dislike events from the ad are
        // reposted to the main thread before they reach the caller's callback.
        if (activity == null || expressAd == null) {
            return;
        }

        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onCancel() {
                AdLogger.log("DislikeCallback onCancel");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCancel();
                    }
                });
            }

            @Override
            public void onSelected(int selectIndex, String value, boolean isSelectedState) {
                AdLogger.log("DislikeCallback onSelected");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSelected(selectIndex, value, isSelectedState);
                    }
                });
            }

            @Override
            public void onShow() {
                AdLogger.log("DislikeCallback onShow");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onShow();
                    }
                });
            }
        });
    }

    @Override
    public void setInteractionCallback(final InteractionCallback callback) {
        if (expressAd == null) {
            return;
        }

        // Replaces any earlier listener on the ad. The adapter is passed along so that the show
        // event can fetch ecpm through it.
        expressAd.setExpressInteractionListener(new ExpressInteractionListener(BannerAdAdapter.this, callback));
    }

    @Override
    public void show(final Activity activity, final int x, final int y) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    show(activity, x, y);
                }
            });
            return;
        }

        AdLogger.log("show BannerAd activity" + x + " " + y);

        if (activity == null) {
            AdLogger.log("show BannerAd activity = null");
            return;
        }
        if (activity.getWindow() == null) {
            AdLogger.log("show BannerAd window = null");
            return;
        }
        if (activity.getWindow().getDecorView() == null) {
            AdLogger.log("show BannerAd decorView = null");
            return;
        }

        // android.R.id.content holds the layout the activity set, and the container is added as
        // its last child on top of that layout.
        ViewGroup parent = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        showInParent(parent, x, y);
    }

    @Override
    public void show(final ViewGroup parent) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    show(parent);
                }
            });
            return;
        }

        AdLogger.log("show BannerAd parent");

        // With a caller-supplied parent the container gets zero offsets, at the parent's top-left
        // corner.
        showInParent(parent, 0, 0);
    }

    /**
     * Static accessor that lets ShowRunnable read the ad, which is private to this class.
     */
    public static TTNativeExpressAd getExpressAd(BannerAdAdapter adapter) {
        return adapter.expressAd;
    }
}
