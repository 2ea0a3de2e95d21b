/*
 * Wraps one loaded feed ad behind the game SDK's native-ad interface. The constructor keeps the ad
 * and its mediation manager. Each setter attaches an SDK listener whose events are logged and
 * forwarded to the caller's callbacks on the main thread; clicks, shows and closes are also
 * reported with the DTO's code id. Showing and destroying hop to the main thread, and showInParent
 * wraps the ad view in a container sized from the width and height stored by a render success. The
 * ecpm string comes from the manager's show ecpm, or in distribution mode from server data saved
 * after the show.
 */
package ad.reward.mediation;

import android.app.Activity;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationShakeViewListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.ss.union.game.sdk.ad.ad_mediation.bean.LGMediationFeedAdInfo;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.core.base.config.GameOptionConfig;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;

import app.mediation.slot.AdLogger;
import ad.mediation.wrapper.report.AdEventReporter;
import app.sdk.internal.shared.module.base.net.HttpClient;
import app.sdk.internal.shared.module.base.net.request.core.http.HttpRequest;
import app.sdk.internal.shared.module.base.net.request.core.http.AdRequestCallback;
import app.sdk.internal.shared.module.base.net.request.core.response.AdResponse;
import sdk.game.base.internal.module.core.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most getters return 0, false or null when the feed ad or manager is missing, rather than calling
 * into the SDK.
 */
public class MediationNativeAdAdapter implements LGMediationAdNativeAd {
    /**
     * Public so AdShowTask can read its media extra info. When it is null, most members do nothing
     * or return an empty value.
     */
    public TTFeedAd feedAd;
    /**
     * Built by setNativeAdListener and read only by registerView, so registerView does nothing
     * until that listener exists.
     */
    private TTNativeAd.AdInteractionListener interactionListener;
    /**
     * Filled only by saveEcpmInfo after a distribution-mode show. getEcpm returns it as text in
     * that mode.
     */
    public JSONObject ecpmInfo = null;
    /**
     * Remembered by showInParent so destroy knows which view to remove the container from. destroy
     * does nothing while this is null.
     */
    private ViewGroup parentView;
    /**
     * Stored by RenderSuccessTask and converted with UIUtils.dip2Px for the container size. Both
     * stay 0 until a render succeeds.
     */
    private float adWidth;
    private float adHeight;
    /**
     * Taken from the feed ad once, in the constructor. It is null when the feed ad is null, and
     * then the ecpm, slot, dislike, express and ready queries return their empty values.
     */
    private MediationNativeManager mediationManager;
    private FrameLayout adContainer;
    /**
     * Only its codeID is read, as the code id for event reports; a null DTO gives an empty code
     * id.
     */
    private LGMediationAdNativeAdDTO adDto;

    public MediationNativeAdAdapter(TTFeedAd feedAd, LGMediationAdNativeAdDTO adDto) {
        this.feedAd = feedAd;
        this.adDto = adDto;
        if (feedAd != null) {
            mediationManager = feedAd.getMediationManager();
        }
    }

    // accessors used by the express render listener and its tasks
    public static float setAdWidth(MediationNativeAdAdapter adapter, float width) {
        adapter.adWidth = width;
        return width;
    }

    public static LGMediationAdNativeAdDTO getAdDto(MediationNativeAdAdapter adapter) {
        return adapter.adDto;
    }

    public static float getAdWidth(MediationNativeAdAdapter adapter) {
        return adapter.adWidth;
    }

    public static float setAdHeight(MediationNativeAdAdapter adapter, float height) {
        adapter.adHeight = height;
        return height;
    }

    public static float getAdHeight(MediationNativeAdAdapter adapter) {
        return adapter.adHeight;
    }

    /**
     * Runs only on the main thread, reached through the two showNativeAd overloads. A failed check
     * logs and returns, and the parent only gets a child in the last step.
     */
    private void showInParent(final ViewGroup parent, int marginLeft, int marginTop) {
        AdLogger.log("show NativeAd inner");
        if (parent == null) {
            AdLogger.log("show NativeAd parent = null");
            return;
        }
        if(parent.getContext() == null) {
            AdLogger.log("show NativeAd parent.getContext() = null");
            return;
        }
        if (feedAd == null) {
            AdLogger.log("show NativeAd gmNativeAd = null");
            return;
        }
        // Recorded here so a later destroy removes the container from this parent.
        parentView = parent;
        View adView = feedAd.getAdView();
        if (adView == null) {
            AdLogger.log("show NativeAd  = null");
            return;
        }
        // Detaches the ad view from any earlier container, for example one from a previous show. A
        // view can have only one parent, and addView throws if it already has one.
        if (adView.getParent() != null){
            ((ViewGroup)adView.getParent()).removeView(adView);
        }
        // Checked again in case the old parent did not release the view, since adding it would
        // throw.
        if (adView.getParent() != null) {
            AdLogger.log("show NativeAd had parent");
            return;
        }
        // The ad view fills the container's width, keeps its own height and sits centered inside
        // it.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        adView.setLayoutParams(p);
        adContainer = new FrameLayout(parent.getContext());
        // The container takes the rendered size: after a render of 300 by 250 it is dip2Px(300) by
        // dip2Px(250) pixels, placed at the given pixel margins. Before any render both values are
        // dip2Px(0).
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(UIUtils.dip2Px(adWidth), UIUtils.dip2Px(adHeight));
        params.topMargin = marginTop;
        params.leftMargin = marginLeft;
        adContainer.setLayoutParams(params);
        // Without a manager the container is built but never attached, so nothing shows.
        if (mediationManager == null) {
            AdLogger.log("show NativeAd adManager = null");
            return;
        }
        // The ad view goes into the container before the container goes into the parent, so the
        // container appears complete.
        adContainer.addView(adView);
        parent.addView(adContainer);
        AdLogger.log("show NativeAd addView success" + "width = " + parent.getWidth() + " hight = " + parent.getHeight());
    }

    /**
     * Turns the SDK's show ecpm into the JSON text that getEcpm returns outside distribution mode.
     * saveEcpmInfo writes the same keys from server data.
     */
    public String buildEcpmJson(MediationAdEcpmInfo ecpmInfo) {
        JSONObject json = new JSONObject();
        try {
            // In org.json, putting a null value removes the key, so any field the info leaves null
            // is absent from the output.
            json.put("adnName", ecpmInfo.getSdkName());
            json.put("slotID", ecpmInfo.getSlotId());
            json.put("ecpm", ecpmInfo.getEcpm());
            // A missing rit type is written as "fullVideo", so an info with a null rit type yields
            // "adRitType":"fullVideo".
            if (ecpmInfo.getRitType() == null) {
                json.put("adRitType", "fullVideo");
            } else {
                json.put("adRitType", ecpmInfo.getRitType());
            }
            json.put("scenarioId", ecpmInfo.getScenarioId());
            //用户分群id
            json.put("segmentId", ecpmInfo.getSegmentId());
            //广告实验id
            json.put("abtestId", ecpmInfo.getAbTestId());
            json.put("channel", ecpmInfo.getChannel());
            json.put("subChannel", ecpmInfo.getSubChannel());
        } catch (JSONException e) {
            // On a JSON error the keys written so far are kept, and the partial object is returned
            // as text.
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public void destroy() {
        // Off the main thread, it reposts itself to the main thread and returns, so the view
        // removal below runs on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    destroy();
                }
            });
            return;
        }
        AdLogger.log("remove NativeAd");
        // Nothing was shown yet, so in this case the feed ad is not destroyed either.
        if (parentView == null) {
            AdLogger.log("remove NativeAd mParent is null");
            return;
        }
        try {
            if(adContainer != null) {
                // The container is emptied before the ad is destroyed, so the ad view is already
                // detached when the SDK tears it down.
                adContainer.removeAllViews();
            }
            try {
                // Errors from the SDK's destroy are swallowed so the container is still removed
                // from the parent.
                feedAd.destroy();
            } catch (Throwable throwable) {
                // no handle
            }
            parentView.removeView(adContainer);
            AdLogger.log("remove NativeAd success");
        } catch (Throwable throwable) {
            // Any error in the removal is logged and not rethrown.
            AdLogger.log("remove NativeAd error " + throwable.getMessage());
        }
    }

    /**
     * Asks the server for the show ecpm of adInfo, which is null when the ad carried none, and
     * fires callback.onAdShow when it answers. A failure fires without storing anything. A success
     * response stores its data.ad_info, when the body holds one, through saveEcpmInfo first.
     */
    public void requestShowEcpm(String adInfo, final NativeCallback callback) {
        // Both outcomes end in onAdShow, so the caller hears of the show whether or not the ecpm
        // lookup worked.
        AdRequestCallback<JSONObject, HttpRequest> getEcpmCb = new AdRequestCallback<JSONObject, HttpRequest>() {
            @Override
            public void handleFailure(HttpRequest req, AdResponse<JSONObject, HttpRequest> response) {
                super.handleFailure(req, response);
                if (callback != null) {
                    callback.onAdShow();
                } else {
                    AdLogger.log("nativeAd InteractionCallback is null");
                }
            }

            @Override
            public void handleSuccess(HttpRequest req, AdResponse<JSONObject, HttpRequest> response) {
                super.handleSuccess(req, response);
                // Each level is checked. A missing body, data or ad_info leaves ecpmInfo as it was
                // and still lets onAdShow fire.
                if (response != null && response.body != null) {
                    JSONObject data = response.body.optJSONObject("data");
                    if (data != null) {
                        JSONObject adInfoJson = data.optJSONObject("ad_info");
                        if (adInfoJson != null) {
                            saveEcpmInfo(adInfoJson);
                        }
                    }
                }
                // The data is saved before this call, so getEcpm already returns the new data when
                // the caller hears of the show.
                if (callback != null) {
                    callback.onAdShow();
                } else {
                    AdLogger.log("nativeAd InteractionCallback is null");
                }
            }
        };
        // adInfo is sent as the ad_info parameter even when null. The retry, timeout and priority
        // values go to the HTTP client as given.
        HttpRequest request = HttpClient.request(CoreUrls.URL_GET_SHOW_ECPM).addParam("ad_info", adInfo).setRetryCount(2).setTimeout(2).setPriority(2);
        request.execute(getEcpmCb);
    }

    /**
     * Rebuilds ecpmInfo from the server's snake_case fields under the same camelCase keys that
     * buildEcpmJson writes, so getEcpm has one shape in both modes. Missing fields become "": a
     * body of {"ecpm":12} saves ecpm "12" and every other string key as "".
     */
    public void saveEcpmInfo(JSONObject adInfo) {
        try {
            // A fresh object replaces any earlier save, so only the latest server answer is kept.
            ecpmInfo = new JSONObject();
            ecpmInfo.put("adnName", adInfo.optString("adn_name", ""));
            ecpmInfo.put("slotID", adInfo.optString("slot_id", ""));
            ecpmInfo.put("ecpm", adInfo.optString("ecpm", ""));
            ecpmInfo.put("adRitType", adInfo.optString("ad_rit_type", ""));
            // Putting null removes the key in org.json, so scenarioId and abtestId never appear in
            // the saved data.
            ecpmInfo.put("scenarioId", null);
            //用户分群id
            ecpmInfo.put("segmentId", adInfo.optString("segment_id", ""));
            //广告实验id
            ecpmInfo.put("abtestId", null);
            ecpmInfo.put("channel", adInfo.optString("channel", ""));
            ecpmInfo.put("subChannel", adInfo.optString("sub_channel", ""));
        } catch (JSONException e) {
            // On an error, ecpmInfo keeps the fields put so far.
            e.printStackTrace();
        }
    }

    @Override
    public int getAdImageMode() {
        if (feedAd == null) {
            return 0;
        }
        return feedAd.getImageMode();
    }

    /**
     * Returns the show ecpm's custom SDK name only when it is non-empty. It returns null without a
     * manager, before a show, or for an empty name.
     */
    @Override
    public String getAdnName() {
        if (mediationManager == null) {
            return null;
        }
        if (mediationManager.getShowEcpm() != null && !TextUtils.isEmpty(mediationManager.getShowEcpm().getCustomSdkName())) {
            return mediationManager.getShowEcpm().getCustomSdkName();
        }
        return null;
    }

    @Override
    public TTAdDislike getDislikeDialog(Activity activity) {
        if (feedAd == null) {
            return null;
        }
        return feedAd.getDislikeDialog(activity);
    }

    /**
     * In distribution mode the value is the server data saved by saveEcpmInfo. Otherwise it is
     * built from the mediation manager's show ecpm, or "" without a manager or before the show.
     */
    @Override
    public String getEcpm() {
        if (GameOptionConfig.GameOption.OtherConfig.isDistribution()) {
            return ecpmInfo == null ? "" : ecpmInfo.toString();
        } else if (mediationManager == null || mediationManager.getShowEcpm() == null) {
            return "";
        } else {
            return buildEcpmJson(mediationManager.getShowEcpm());
        }
    }

    /**
     * Collects the creative's title, description, icon URL, view size, button text, view, image
     * URLs and source into one info object. Image URLs keep the SDK's list order.
     */
    @Override
    public LGMediationFeedAdInfo getFeedAdInfo() {
        if (feedAd == null) {
            return null;
        }
        String title = feedAd.getTitle();
        String description = feedAd.getDescription();
        String iconUrl = feedAd.getIcon().getImageUrl();
        int imageWidth = feedAd.getAdViewWidth();
        int imageHeight = feedAd.getAdViewHeight();
        String callToAction = feedAd.getButtonText();
        View adView = feedAd.getAdView();
        List<String> imageList = new ArrayList<>();
        for (TTImage ttImage : feedAd.getImageList()) {
            imageList.add(ttImage.getImageUrl());
        }
        String source = feedAd.getSource();
        return new LGMediationFeedAdInfo(title, description, iconUrl, imageWidth, imageHeight, callToAction, adView, imageList, source);
    }

    @Override
    public int getInteractionType() {
        if (feedAd == null) {
            return 0;
        }
        return feedAd.getInteractionType();
    }

    @Override
    public ComplianceInfo getNativeAdAppInfo() {
        if (feedAd == null) {
            return null;
        }
        return feedAd.getComplianceInfo();
    }

    /**
     * Follows the same rule as getAdnName, for the slot id of the shown ad.
     */
    @Override
    public String getSlotId() {
        if (mediationManager == null) {
            return null;
        }
        if (mediationManager.getShowEcpm() != null && !TextUtils.isEmpty(mediationManager.getShowEcpm().getSlotId())) {
            return mediationManager.getShowEcpm().getSlotId();
        }
        return null;
    }

    @Override
    public boolean hasDislike() {
        if (mediationManager == null) {
            return false;
        }
        return mediationManager.hasDislike();
    }

    @Override
    public boolean isExpressAd() {
        if (mediationManager == null) {
            return false;
        }
        return mediationManager.isExpress();
    }

    @Override
    public boolean isReady() {
        // Not ready without a manager; otherwise the manager decides.
        return mediationManager != null && mediationManager.isReady();
    }

    @Override
    public void registerView(@NonNull Activity activity,
                             @NonNull ViewGroup container,
                             @NonNull List<View> clickViews,
                             @Nullable List<View> creativeViews,
                             MediationViewBinder mediationViewBinder) {
        // Unless setNativeAdListener was called first, the views are not registered, so clicks and
        // shows on them are not forwarded.
        if (feedAd != null && interactionListener != null) {
            feedAd.registerViewForInteraction(activity, container,clickViews, creativeViews,null, interactionListener, mediationViewBinder);
        }
    }

    @Override
    public void render() {
        feedAd.render();
    }

    /**
     * Each download event is forwarded on the main thread with its arguments unchanged. A null
     * feed ad leaves no listener set.
     */
    @Override
    public void setAppDownloadListener(final NativeAdAppDownloadListener listener) {
        if (feedAd == null) {
            return;
        }
        feedAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onDownloadActive(final long totalBytes, final long currBytes, final String fileName, final String appName) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadActive(totalBytes, currBytes, fileName, appName);
                    }
                });
            }

            @Override
            public void onDownloadPaused(final long totalBytes, final long currBytes, final String fileName, final String appName) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
                    }
                });
            }

            @Override
            public void onDownloadFailed(final long totalBytes, final long currBytes, final String fileName, final String appName) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
                    }
                });
            }

            @Override
            public void onDownloadFinished(final long totalBytes, final String fileName, final String appName) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFinished(totalBytes, fileName, appName);
                    }
                });
            }

            @Override
            public void onInstalled(final String fileName, final String appName) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInstalled(fileName, appName);
                    }
                });
            }

            @Override
            public void onIdle() {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onIdle();
                    }
                });
            }
        });
    }

    @Override
    public void setDislikeCallback(Activity activity, final DislikeCallback dislikeCallback) {
        if (feedAd == null) {
            return;
        }
        // onShow and onCancel are ignored; only a selection reaches the caller.
        feedAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                AdLogger.log("nativeAd onClose");
                // The close goes to the caller on the main thread, while the close report below is
                // sent at once with the DTO's code id.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dislikeCallback.onClose(position, value, enforce);
                    }
                });
                String codeId = "";
                if (getAdDto(MediationNativeAdAdapter.this) != null) {
                    codeId = getAdDto(MediationNativeAdAdapter.this).codeID;
                }
                AdEventReporter.reportClose(codeId, "native");
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void setGMShakeViewListener(final NativeAdShakeViewListener shakeViewListener) {
        // Needs both the feed ad and its manager, and only the dismiss event is forwarded.
        if (feedAd != null && mediationManager != null) {
            mediationManager.setShakeViewListener(new MediationShakeViewListener() {
                @Override
                public void onDismissed() {
                    AdLogger.log("NativeAdShakeViewListener onDismissed");
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            shakeViewListener.onDismissed();
                        }
                    });
                }
            });
        }
    }

    /**
     * Only builds the listener. It takes effect when registerView passes it to the SDK, so it must
     * be called before registerView.
     */
    @Override
    public void setNativeAdListener(final NativeCallback callback) {
        interactionListener = new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                AdLogger.log("nativeAd onAdClick");
                //点击
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAdClicked();
                    }
                });
                String codeId = "";
                if (getAdDto(MediationNativeAdAdapter.this) != null) {
                    codeId = getAdDto(MediationNativeAdAdapter.this).codeID;
                }
                AdEventReporter.reportClick(codeId, "native");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                // Creative clicks are logged but neither forwarded nor reported.
                AdLogger.log("nativeAd onAdCreativeClick");
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                AdLogger.log("nativeAd onAdShow");
                //曝光
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAdShow();
                    }
                });
                String codeId = "";
                if (getAdDto(MediationNativeAdAdapter.this) != null) {
                    codeId = getAdDto(MediationNativeAdAdapter.this).codeID;
                }
                AdEventReporter.reportShow(codeId, "native");
            }
        };
    }

    /**
     * Hands this adapter and the callback to an ExpressRenderListener, which the SDK calls for
     * render, show and click events. A null feed ad leaves nothing set.
     */
    @Override
    public void setNativeCallback(final NativeCallback callback) {
        if (feedAd == null) {
            return;
        }
        feedAd.setExpressRenderListener(new ExpressRenderListener(this, callback));
    }

    /**
     * Each video event is logged and forwarded on the main thread with its arguments unchanged. A
     * null feed ad leaves no listener set.
     */
    @Override
    public void setVideoCallback(final VideoCallback videoCallback) {
        if (feedAd == null) {
            return;
        }
        feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                AdLogger.log("nativeAd onVideoStart");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        videoCallback.onVideoStart();
                    }
                });
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
                AdLogger.log("nativeAd onVideoPause");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        videoCallback.onVideoPause();
                    }
                });
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {
                AdLogger.log("nativeAd onVideoResume");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        videoCallback.onVideoResume();
                    }
                });
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ad) {
                AdLogger.log("nativeAd onVideoCompleted");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        videoCallback.onVideoCompleted();
                    }
                });
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                AdLogger.log("nativeAd onVideoError");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        videoCallback.onVideoError(errorCode, extraCode);
                    }
                });
            }

            @Override
            public void onVideoLoad(TTFeedAd ad) {
                AdLogger.log("nativeAd onVideoLoad");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        videoCallback.onVideoLoad();
                    }
                });
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                // Progress is logged on every update, like the other video events.
                AdLogger.log("nativeAd onProgressUpdate");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        videoCallback.onProgressUpdate(current, duration);
                    }
                });
            }
        });
    }

    @Override
    public void showNativeAd(final ViewGroup parent) {
        // Off the main thread, it reposts the same call and returns. The ad is then placed in the
        // given parent with no margins.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showNativeAd(parent);
                }
            });
            return;
        }
        AdLogger.log("show NativeAd parent");
        showInParent(parent, 0, 0);
    }

    @Override
    public void showNativeAd(final Activity activity, final int marginLeft, final int marginTop) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showNativeAd(activity, marginLeft, marginTop);
                }
            });
            return;
        }
        AdLogger.log("show NativeAd activity" + marginLeft + " " + marginTop);
        if (activity == null) {
            AdLogger.log("show NativeAd activity = null");
            return;
        }
        if (activity.getWindow() == null) {
            AdLogger.log("show NativeAd window = null");
            return;
        }
        if (activity.getWindow().getDecorView() == null) {
            AdLogger.log("show NativeAd decorView = null");
            return;
        }
        // The ad goes into the activity's content view, the area inside the window decor, at the
        // given margins in pixels.
        ViewGroup parent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        showInParent(parent, marginLeft, marginTop);
    }

    @Override
    public String getBestEcpm() {
        // Always empty: this adapter supplies no best or pre ecpm.
        return "";
    }

    @Override
    public String getPreEcpm() {
        return "";
    }
}
