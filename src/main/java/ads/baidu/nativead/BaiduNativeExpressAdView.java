/*
 * Wraps a Baidu SDK ExpressResponse as a client-bidding native express ad view. The constructor
 * registers interaction, privacy and dislike listeners on the response. Their callbacks are
 * logged, and clicks, exposure, render results and dislike choices are forwarded to the base
 * class's callNative* methods. Query methods read price, style, action type, text and the express
 * view from the same response, and each falls back to a fixed default when it is null. The host
 * renders through renderInUIThread and reports the auction outcome through
 * receiveBidResultInUIThread, and both act on the stored response.
 */
package ads.baidu.nativead;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.baidu.mobads.sdk.api.ExpressAdData;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeExpressAdView;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBNativeExpressAdRequestBean;

import java.util.Map;

/**
 * Baidu native express ad
 */
public class BaiduNativeExpressAdView extends CBLGNativeExpressAdView {

    /**
     * The SDK response that every getter, render and bid-result call reads. It may be null, and
     * then each method returns a default or reports a failure.
     */
    private ExpressResponse response;
    private Context context;
    private String ritId;
    private CBNativeExpressAdRequestBean requestBean;

    public BaiduNativeExpressAdView(Context context, String ritId, ExpressResponse nativeResponse,
                                 CBNativeExpressAdRequestBean requestBean) {
        this.response = nativeResponse;
        this.context = context;
        this.ritId = ritId;
        this.requestBean = requestBean;

        // Listeners are registered only for a non-null response. With null, the object is still
        // built and every later call takes its null branch.
        if (nativeResponse != null) {
            nativeResponse.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {

                @Override
                public void onAdClick() {
                    log("onAdClick");
                    callNativeAdClick();
                }

                // 广告展示
                @Override
                public void onAdExposed() {
                    // An SDK exposure is reported to the base class as an ad show.
                    log("onAdShow");
                    callNativeAdShow();
                }

                // 信息流广告渲染失败回调
                @Override
                public void onAdRenderFail(View view, String reason, int errCode) {
                    log("onAdRenderFail view = " + view + "---reason = " + reason + "---code = " + errCode);
                    // Passes the SDK's failure view, reason and code to the base class unchanged.
                    callNativeRenderFail(view, reason, errCode);
                }

                // 信息流广告渲染成功回调
                @Override
                public void onAdRenderSuccess(View view, float width, float height) {
                    log("onAdRenderSuccess view = " + view + "---width = " + width + "---height = " + height);
                    // Only the rendered width and height are forwarded. The view itself is fetched
                    // later through getExpressView.
                    callNativeRenderSuccess(width, height);
                }

                @Override
                public void onAdUnionClick() {
                    // Union clicks are only logged and are not reported as a click.
                    log("onAdUnionClick");
                }

            });

            // 设置广告隐私弹框
            nativeResponse.setAdPrivacyListener(new ExpressResponse.ExpressAdDownloadWindowListener() {
                @Override
                public void adDownloadWindowShow() {
                    log("adDownloadWindowShow");
                }

                @Override
                public void adDownloadWindowClose() {
                    log("adDownloadWindowClose");
                }

                @Override
                public void onADPrivacyClick() {
                    log("onADPrivacyClick");
                }

                @Override
                public void onADPermissionShow() {
                    log("onADPermissionShow");
                }

                @Override
                public void onADPermissionClose() {
                    log("onADPermissionClose");
                }

                @Override
                public void onADFunctionClick() {
                    log("onADFunctionClick");
                }
            });

            // dislike点击回调
            nativeResponse.setAdDislikeListener(new ExpressResponse.ExpressDislikeListener() {
                @Override
                public void onDislikeItemClick(String dislikeReason) {
                    log("onDislikeItemClick reason = " + dislikeReason);
                    // A chosen dislike item fires two base-class callbacks: first the click with
                    // its reason, then the selection with index -1 and the same reason.
                    callNativeAdDislikeClick(dislikeReason);
                    callNativeAdDislikeOnSelect(-1, dislikeReason);
                }

                @Override
                public void onDislikeWindowShow() {
                    log("onDislikeWindowShow");
                }

                @Override
                public void onDislikeWindowClose() {
                    log("onDislikeWindowClose");
                }
            });
        } else {
            log("BDNativeExpressAdView error, nativeResponse is null");
        }
    }


    @Override
    public double getECPM() {
        // Starts at 0, which stays the result when the response is null or its ECPM level is not a
        // number. For example, "12.5" gives 12.5 and "abc" gives 0.
        double price = 0;
        if (response != null) {
            try {
                price = Double.parseDouble(response.getECPMLevel());
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        log("getECPM = " + price);
        // Negative levels are clamped, so "-3" returns 0. The logged value is the one before
        // clamping.
        if (price < 0) {
            price = 0;
        }
        return price;
    }

    @Override
    public AdImageMode getAdImageMode() {
        AdImageMode result = AdImageMode.IMAGE_MODE_UNKNOWN;
        if (response != null) {
            int type = response.getStyleType();
            // Style codes are matched in this order, and any code not listed, such as 31, leaves
            // IMAGE_MODE_UNKNOWN.
            if(type==28 || type == 29 || type == 30){
                result = AdImageMode.IMAGE_MODE_LARGE_IMG;
            }else if(type==35 || type == 36){
                result = AdImageMode.IMAGE_MODE_GROUP_IMG;
            }else if(type==37){
                result = AdImageMode.IMAGE_MODE_VIDEO;
            }else if(type==41){
                result = AdImageMode.IMAGE_MODE_VIDEO_VERTICAL;
            }else if (type==33 || type == 34){
                result = AdImageMode.IMAGE_MODE_SMALL_IMG;
            }
        }
        log("getAdImageMode = " + result);
        return result;
    }

    @Override
    public View getExpressView() {
        View result = null;
        if (response != null) {
            // Returns the view the SDK built, or null when there is no response.
            result = response.getExpressAdView();
        }
        return result;
    }

    @Override
    public boolean isReadyStatus() {
        boolean result = false;
        if (response != null) {
            // Readiness comes straight from the SDK's ad-availability flag, and no response means
            // not ready.
            result = response.isAdAvailable();
        }
        log("isReady = " + result);
        return result;
    }

    @Override
    public boolean hasDislike() {
        // Dislike is reported as available even when the response is null.
        return true;
    }

    @Override
    public InteractionType getInteractionType() {
        InteractionType result = InteractionType.INTERACTION_TYPE_UNKNOWN;
        if (response != null) {
            int type = response.getAdActionType();
            // Action type 1 maps to landing page and 2 maps to download. Any other value, for
            // example 3, stays unknown.
            if(type==1){
                result = InteractionType.INTERACTION_TYPE_LANDING_PAGE;
            }else if(type==2){
                result = InteractionType.INTERACTION_TYPE_DOWNLOAD;
            }
        }
        log("getInteractionType = " + result);
        return result;
    }

    @Override
    public void receiveBidResultInUIThread(boolean isWinner, double winnerPrice, int loseReason,
                                           Map<String, Object> extra) {
        log("receiveBidResult = " + isWinner);
        if (response != null) {
            if (isWinner) {
                // On a win, the SDK receives as text the win ECPM that BiddingResultUtils derives
                // from this ad's ritId and its clamped ECPM. On a loss, it receives the reason
                // that BiddingResultUtils maps from loseReason.
                response.biddingSuccess(String.valueOf(BiddingResultUtils.getWinEcpm(ritId, getECPM())));
            } else {
                response.biddingFail(BiddingResultUtils.getBidFailReason(loseReason));
            }
        } else {
            log("receiveBidResultInUIThread BDNativeExpressAdView is null");
        }
    }

    @Override
    public void renderInUIThread() {
        log("renderInUIThread");
        if (response != null) {
            // The render outcome comes back through onAdRenderSuccess or onAdRenderFail, which the
            // constructor registered.
            response.render();
        } else {
            // Without a response, render failure is reported here with a null view and code
            // -99999, so the caller still gets an outcome.
            callNativeRenderFail(null, "渲染失败", -99999);
        }
    }

    @Override
    public String getTitle() {
        String result = null;
        if (response != null) {
            ExpressAdData adData = response.getAdData();
            if (adData != null) {
                result = adData.getTitle();
            }
        }
        log("getTitle = " + result);
        // A null title becomes an empty string after logging, so callers never receive null even
        // though the log shows null.
        if (result == null) {
            result = "";
        }
        return result;
    }

    @Override
    public String getDescription() {
        String result = null;
        if (response != null) {
            ExpressAdData adData = response.getAdData();
            if (adData != null) {
                result = adData.getDesc();
            }
        }
        log("getDescription = " + result);
        // Same rule as the title: a missing description is returned as an empty string.
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * Measures the express view and returns a size whose width is the requested expectWidth and
     * whose height keeps the measured aspect ratio. Any Throwable, including one from a null view
     * or request bean, is logged and reported as render failure with code -99999. In that case the
     * returned SizeInfo keeps its defaults of -1 and -2.
     */
    private SizeInfo measureView(CBNativeExpressAdRequestBean requestBean, View view) {
        SizeInfo sizeInfo = new SizeInfo();
        try {
            int expectWidth = requestBean.expectWidth;
            int expectHeight = requestBean.expectHeight;
            // 如果有确切的大小，则必须使用确切的大小，不能使用自动高度
            if (expectWidth > 0 && expectHeight > 0) {
                // With both expected dimensions positive, the view is measured at exactly that
                // size.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(expectWidth, View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(expectHeight, View.MeasureSpec.EXACTLY);
                view.measure(widthSpec, heightSpec);

                int measureWidth = view.getMeasuredWidth();
                int measureHeight = view.getMeasuredHeight();

                int exactlyWidth;
                int exactlyHeight;
                exactlyWidth = requestBean.expectWidth;
                // Height is rescaled by the measured ratio. For example, a measured 1080x540 with
                // expectWidth 720 gives 720*540/1080 = 360. The 1.0 factor makes the division
                // floating-point before the int cast truncates.
                exactlyHeight = (int) (1.0 * exactlyWidth * measureHeight / measureWidth);
                sizeInfo = new SizeInfo();
                sizeInfo.width = exactlyWidth;
                sizeInfo.height = exactlyHeight;

                log("measureAd 1 measureWidth = " + measureWidth + " measureHeight = " + measureHeight);
                log("measureAd 1 ExactlyWidth = " + exactlyWidth + " ExactlyHeight = " + exactlyHeight);
            } else {
                // 这种情况下，外部传入的期望宽度，即为渲染宽度，外部不需要进行额外的指定
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                // The view was just measured at an exact width of 1080 and a height of at most
                // 1920. That measured ratio is then applied to expectWidth.
                int measureWidth = view.getMeasuredWidth();
                int measureHeight = view.getMeasuredHeight();

                int autoWidth = requestBean.expectWidth;
                // For example, a measured 1080x1620 with expectWidth 360 gives 360*1620/1080 =
                // 540.
                int autoHeight = (int) (1.0 * autoWidth * measureHeight / measureWidth);

                sizeInfo = new SizeInfo();
                sizeInfo.width = autoWidth;
                sizeInfo.height = autoHeight;

                log("measureAd 2 measureWidth = " + measureWidth + " measureHeight = " + measureHeight);
                log("measureAd 2 ExactlyWidth = " + autoWidth + " AutoHeight = " + autoHeight);
            }
        } catch (Throwable e) {
            log("measureAd fail \n" + Log.getStackTraceString(e));
            callNativeRenderFail(view, "渲染失败", -99999);
        }
        return sizeInfo;
    }

    /**
     * Static bridge that writes to a given ad view's log from outside the instance.
     */
    public static void logFromListener(BaiduNativeExpressAdView adView, String text) {
        adView.log(text);
    }

    private void log(String text) {
        // Every log line carries the tag BDNativeExpressAdView and the ritId given to the
        // constructor.
        AdLogger.log("BDNativeExpressAdView", ritId, text);
    }

    @Override
    public String getLGCustomRitId() {
        return ritId;
    }

    /**
     * Width and height result of measureView. The private constructor means only code in the
     * enclosing class creates it.
     */
    public static class SizeInfo {
        public int width = -1;
        public int height = -2;

        private SizeInfo() {
        }
    }

}
