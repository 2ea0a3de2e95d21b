/*
 * Adapts one SDK NativeResponse to the mediation layer's CBLGNativeAdView, so the host reads
 * title, images, app info, price and download state through the mediation getters. The response,
 * context, placement id and slot are fixed at construction; getters read the response on demand
 * and fall back to an empty string, zero, null or a default when it is null. Binding the host
 * layout is deferred: registerViewForInteraction queues a RenderTask, which reads the private
 * fields through the static accessors here and reports exposure, clicks and video events back
 * through this view.
 */
package ads.baidu.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeAdView;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import core.util.StringUtils;

import java.util.List;
import java.util.Map;

public class BaiduNativeAdView extends CBLGNativeAdView {

    /**
     * May be null; every method here that reads it checks it first.
     */
    private NativeResponse nativeResponse;
    private Context context;
    /**
     * Arrives from the loader already suffixed with the list index, for example "123_0"; it is
     * returned as the custom rit id and used as the log key.
     */
    private String placementId;
    private AdSlot adSlot;

    public BaiduNativeAdView(Context context, NativeResponse nativeResponse, String placementId, AdSlot adSlot) {
        this.nativeResponse = nativeResponse;
        this.context = context;
        this.adSlot = adSlot;
        this.placementId = placementId;
    }

    /**
     * dp转像素
     */
    public static int dpToPx(Context context, float dpValue) {
        // Returns 0 when no display metrics are reachable, so a caller sizing a view gets a zero
        // size instead of an exception.
        if (context == null || context.getResources() == null || context.getResources().getDisplayMetrics() == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 15 dp at density 2.75
        // gives 41.25 + 0.5 = 41.75, cast to 41.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * These static accessors let RenderTask and the listeners in this package read private fields;
     * each dereferences adView without a null check.
     */
    public static Context getContext(BaiduNativeAdView adView) {
        return adView.context;
    }

    public static void logMessage(BaiduNativeAdView adView, String msg) {
        adView.log(msg);
    }

    public static NativeResponse getNativeResponse(BaiduNativeAdView adView) {
        return adView.nativeResponse;
    }

    public static AdSlot getAdSlot(BaiduNativeAdView adView) {
        return adView.adSlot;
    }

    /**
     * 是否支持本样式
     */
    public static boolean isSupportedStyleType(int styleType) {
        // Accepts exactly 28, 29, 30 and 33 through 37; every other style type returns false.
        return styleType == 28 || styleType == 29 || styleType == 30 || styleType == 33 || styleType == 34
                || styleType == 35 || styleType == 36 || styleType == 37;
    }

    @Override
    public String getActionText() {
        if (null == nativeResponse) {
            return "";
        }

        return nativeResponse.getActButtonString();
    }

    @Override
    public AdImageMode getAdImageMode() {
        // Starts as unknown, so a null response or a style type outside the mapped groups, such as
        // 31, stays IMAGE_MODE_UNKNOWN.
        AdImageMode adImageMode = AdImageMode.IMAGE_MODE_UNKNOWN;
        if (nativeResponse != null) {
            int styleType = nativeResponse.getStyleType();
            //大图样式
            if (styleType == 28 || styleType == 29
                    || styleType == 30) {
                adImageMode = AdImageMode.IMAGE_MODE_LARGE_IMG;
            }
            //小图样式
            else if (styleType == 33 || styleType == 34) {
                adImageMode = AdImageMode.IMAGE_MODE_SMALL_IMG;
            }
            //组图样式
            else if (styleType == 35 || styleType == 36) {
                adImageMode = AdImageMode.IMAGE_MODE_GROUP_IMG;
            }
            // 视频样式
            else if (styleType == 37 || styleType == 41) {
                adImageMode = AdImageMode.IMAGE_MODE_VIDEO;
            }
        }
        log("getAdImageMode = " + adImageMode);
        return adImageMode;
    }

    @Override
    public String getDescription() {
        // A null description, from a null response or from the SDK, is logged as null but returned
        // as an empty string.
        String description = nativeResponse != null ? nativeResponse.getDesc() : null;
        log("getDescription = " + description);
        return description == null ? "" : description;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return null;
    }

    @Override
    public int getDownloadStatus() {
        if (null != nativeResponse) {
            int percentage = nativeResponse.getDownloadStatus();
            // Maps the SDK value to mediation status numbers: -1 gives 0, 0 to 100 gives 2 (a
            // value of 57 gives 2), 101 gives 5, 102 gives 3, 103 gives 6 and 104 gives 4.
            if (percentage == -1) {
                //未开始
                return 0;
            } else if (percentage >= 0 && percentage <= 100) {
                //下载中
                return 2;
            } else if (percentage == 101) {
                //下载完成
                return 5;
            } else if (percentage == 102) {
                //点击继续
                return 3;
            } else if (percentage == 103) {
                //下载失败
                return 6;
            } else if (percentage == 104) {
                //点击下载
                return 4;
            }
        }

        // Reached with a null response or any value outside those cases, such as 105 or -2.
        return 1;
    }

    @Override
    public double getECPM() {
        double ecpm = 0;
        if (nativeResponse != null) {
            try {
                // The price arrives as a string; text that is not a number is caught and leaves
                // ecpm at 0.
                ecpm = Double.parseDouble(nativeResponse.getECPMLevel());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        log("getECPM = " + ecpm);
        // Logging happens before this clamp, so a level of "-3" logs -3.0 but returns 0.
        if (ecpm < 0) {
            ecpm = 0;
        }
        return ecpm;
    }

    @Override
    public View getExpressView() {
        log("getExpressView");
        // No template view is supplied; the ad is bound into the host's own layout by
        // registerViewForInteraction.
        return null;
    }

    @Override
    public String getIconUrl() {
        if (null == nativeResponse) {
            return "";
        }

        return nativeResponse.getIconUrl();
    }

    @Override
    public int getImageHeight() {
        if (null == nativeResponse) {
            return 0;
        }
        return nativeResponse.getMainPicHeight();
    }

    @Override
    public List<String> getImageList() {
        if (null == nativeResponse) {
            return null;
        }
        return nativeResponse.getMultiPicUrls();
    }

    @Override
    public String getImageUrl() {
        if (null == nativeResponse) {
            return "";
        }
        return nativeResponse.getImageUrl();
    }

    @Override
    public int getImageWidth() {
        if (null == nativeResponse) {
            return 0;
        }
        return nativeResponse.getMainPicWidth();
    }

    @Override
    public int getInteractionType() {
        // SDK action type 2 maps to 4; any other type, or a null response, maps to 3.
        return nativeResponse != null && nativeResponse.getAdActionType() == 2 ? 4 : 3;
    }

    @Override
    public String getLGCustomRitId() {
        return placementId;
    }

    @Override
    public MediationNativeAdAppInfo getNativeAdAppInfo() {
        // A new info object is always returned, left unfilled when the response is null.
        MediationNativeAdAppInfo mediationNativeAdAppInfo = new MediationNativeAdAppInfo();
        if (nativeResponse != null) {
            mediationNativeAdAppInfo.setAppName(nativeResponse.getBrandName());
            mediationNativeAdAppInfo.setAuthorName(nativeResponse.getPublisher());
            mediationNativeAdAppInfo.setPackageSizeBytes(nativeResponse.getAppSize());
            mediationNativeAdAppInfo.setPermissionsUrl(nativeResponse.getAppPermissionLink());
            mediationNativeAdAppInfo.setPrivacyAgreement(nativeResponse.getAppPrivacyLink());
            mediationNativeAdAppInfo.setVersionName(nativeResponse.getAppVersion());
            mediationNativeAdAppInfo.setFunctionDescUrl(nativeResponse.getAppFunctionLink());
        }
        return mediationNativeAdAppInfo;
    }

    @Override
    public String getPackageName() {
        if (null == nativeResponse) {
            return "";
        }
        return nativeResponse.getAppPackage();
    }

    @Override
    public String getSource() {
        if (null == nativeResponse) {
            return "";
        }
        String source = nativeResponse.getPublisher();
        // Falls back to the brand name when StringUtils.isEmpty reports the publisher empty.
        return StringUtils.isEmpty(source) ? nativeResponse.getBrandName() : source;
    }

    @Override
    public double getStarRating() {
        // Constant 5 regardless of the response.
        return 5;
    }

    @Override
    public String getTitle() {
        String title = nativeResponse != null ? nativeResponse.getTitle() : null;
        log("getTitle = " + title);
        return title == null ? "" : title;
    }

    @Override
    public int getVideoHeight() {
        if (null == nativeResponse) {
            return 0;
        }
        return nativeResponse.getContainerHeight();
    }

    @Override
    public int getVideoWidth() {
        if (null == nativeResponse) {
            return 0;
        }
        return nativeResponse.getContainerWidth();
    }

    @Override
    public boolean hasDislike() {
        // The result is false only when the first dislike entry exists and has dislike type 0; a
        // null response, a null or empty list, or a null first entry all give true.
        log("hasDislike = true");
        return nativeResponse == null || nativeResponse.getDislikeList() == null || nativeResponse.getDislikeList().size() <= 0 ||
                nativeResponse.getDislikeList().get(0) == null || nativeResponse.getDislikeList().get(0).getDislikeType() != 0;
    }


    @Override
    public boolean isReadyStatus() {
        if (null == nativeResponse) {
            return false;
        }
        // Availability is checked against the context captured at construction.
        return nativeResponse.isAdAvailable(context);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void pauseAppDownload() {
        if (null == nativeResponse) {
            return;
        }
        nativeResponse.pauseAppDownload();
    }

    @Override
    public void receiveBidResultInUIThread(boolean isWin, double price, int lossReason, Map<String, Object> extra) {
        log("receiveBidResult = " + isWin);
        // A win reports, as a string, the price from BiddingResultUtils.getWinEcpm fed the
        // placement id and the clamped getECPM value; a loss passes the mediation loss reason
        // through BiddingResultUtils.getBidFailReason.
        if (null != nativeResponse) {
            if (isWin) {
                //竞胜
                nativeResponse.biddingSuccess(String.valueOf(BiddingResultUtils.getWinEcpm(placementId, getECPM())));
            } else {
                //竞败
                nativeResponse.biddingFail(BiddingResultUtils.getBidFailReason(lossReason));
            }
        } else {
            log("receiveBidResultInUIThread KSNativeExpressAdView is null");
        }
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, MediationViewBinder mediationViewBinder) {
        // The binding work is handed to CBThreadUtils as a RenderTask, because that task creates,
        // resizes and attaches views, which Android permits only on the main thread.
        CBThreadUtils.runOnUIThreadByThreadPool(new RenderTask(this, container, mediationViewBinder, clickViews, creativeViews));
    }

    @Override
    public void renderInUIThread() {
        // Only logs; all layout work happens in RenderTask.
        log("renderInUIThread");
    }

    @Override
    public void resumeAppDownload() {
        if (null == nativeResponse) {
            return;
        }
        nativeResponse.resumeAppDownload();
    }

    private void log(String msg) {
        // The placement id in each line separates logs of ads loaded in the same batch, since each
        // carries its own index suffix.
        AdLogger.log("BDNativeAdView ", placementId, msg);
    }
}
