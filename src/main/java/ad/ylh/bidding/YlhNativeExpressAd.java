/*
 * Loads ads from the ad network SDK for one mediation request and reports them through the
 * ICBNativeExpressAd callbacks. loadAd picks the path by the request's style type: 5 loads unified
 * native ads, each wrapped in a YlhNativeAdView, and any other value loads express ads wrapped in
 * NativeExpressBidAd. In the express path the listener keeps a map from each SDK view to its
 * wrapper, so later render, exposure, click and close events reach the right one, and render
 * success is sized by measureViewSize. ritId is set at the start of loadAd and reused for log tags
 * and per-ad IDs.
 */
package ad.ylh.bidding;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBNativeExpressAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeAdView;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeExpressAdView;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBNativeExpressAdRequestBean;
import ad.ylh.error.AdErrorCode;
import ads.baidu.nativead.AdLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YlhNativeExpressAd extends ICBNativeExpressAd {

    /**
     * Slot ID of the current request, set in loadAd; each loaded ad gets it plus "_" and its
     * index.
     */
    private String ritId;
    private NativeUnifiedADData nativeAdData;

    @Override
    public void loadInThread(final Context context, Object data) {
        // The data must be a CBNativeExpressAdRequestBean; any other type fails the cast with
        // ClassCastException.
        final CBNativeExpressAdRequestBean bean = (CBNativeExpressAdRequestBean) data;
        loadAd(context, bean);
    }

    @Override
    public void showInUIThread(final ViewGroup parentContainer) {

    }

    public void loadAd(final Context context, final CBNativeExpressAdRequestBean bean) {
        // Assigned before the first log call so logInfo tags lines with this request's slot.
        ritId = bean.ritId;
        logInfo("start load expectWidth = " + bean.expectWidth + " expectHeight = " + bean.expectHeight + " adCount = " + bean.adCount);

        // Style type 5 selects the unified native path; every other value, including 0, takes the
        // express path.
        if (bean.adStyleType == 5) {
            NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context, bean.ritId, new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> list) {
                    logMessage(YlhNativeExpressAd.this, "onNativeADLoaded");
                    List<CBLGNativeAdView> nativeAdViews = new ArrayList<>();
                    // A null or empty result hands on an empty list, which the mediation SDK
                    // answers as a load failure.
                    if (list != null && list.size() > 0) {
                        int index = 0;
                        for (NativeUnifiedADData nativeUnifiedADData : list) {
                            if (nativeUnifiedADData != null) {
                                YlhNativeAdView nativeAdView = new YlhNativeAdView(context, nativeUnifiedADData, getRitId(YlhNativeExpressAd.this) + "_" + index, bean.adSlot);
                                // index advances only for non-null entries, so IDs stay
                                // consecutive: a list [a, null, b] yields ritId_0 and ritId_1.
                                ++index;
                                nativeAdViews.add(nativeAdView);
                            }
                        }
                    }
                    reportNativeAdLoaded(YlhNativeExpressAd.this, nativeAdViews);
                }

                @Override
                public void onNoAD(AdError adError) {
                    // With an SDK error its code and message pass through; without one,
                    // LOAD_ERROR's code is used and "no ad" is appended to its message with no
                    // space between.
                    if (adError != null) {
                        logMessage(YlhNativeExpressAd.this, "Native onNoAD code = " + adError.getErrorCode() + ", msg = " + adError.getErrorMsg());
                        reportLoadFailed(YlhNativeExpressAd.this, adError.getErrorCode(), adError.getErrorMsg());
                    } else {
                        logMessage(YlhNativeExpressAd.this, "Native onNoAD code = " + AdErrorCode.LOAD_ERROR.code + ", msg = " + AdErrorCode.LOAD_ERROR.message + "no ad");
                        reportLoadFailedNoAd(YlhNativeExpressAd.this, AdErrorCode.LOAD_ERROR.code, AdErrorCode.LOAD_ERROR.message + "no ad");
                    }
                }
            });
            // Requests bean.adCount ads; results arrive in onADLoaded or onNoAD of the listener
            // above.
            nativeUnifiedAD.loadData(bean.adCount);
        } else {
            // The requested size comes from computeAdSize, while the size reported after rendering
            // comes from measureViewSize.
            NativeExpressAD nativeExpressAD = new NativeExpressAD(context,
                    computeAdSize(bean), bean.ritId, new NativeExpressAD.NativeExpressADListener() {
                // Belongs to this one listener, so it only covers views from this load; an event
                // for a view not in the map finds null and is dropped.
                private Map<NativeExpressADView, CBLGNativeExpressAdView> viewMap = new HashMap<>();

                @Override
                public void onNoAD(AdError adError) {
                    logMessage(YlhNativeExpressAd.this, "onNoAD");
                    if (adError != null) {
                        reportExpressLoadFailed(YlhNativeExpressAd.this, adError.getErrorCode(), adError.getErrorMsg());
                    } else {
                        reportExpressLoadFailed(YlhNativeExpressAd.this, AdErrorCode.LOAD_ERROR.code, AdErrorCode.LOAD_ERROR.message + "no ad");
                    }
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    logMessage(YlhNativeExpressAd.this, "onADLoaded");
                    List<CBLGNativeExpressAdView> expressAdViews = new ArrayList<>();
                    if (list != null && list.size() > 0) {
                        int index = 0;
                        for (NativeExpressADView expressADView : list) {
                            if (expressADView != null) {
                                // Registered in viewMap so later render, exposure, click and close
                                // callbacks for this SDK view reach the same wrapper.
                                NativeExpressBidAd bidAd = new NativeExpressBidAd(expressADView, getRitId(YlhNativeExpressAd.this) + "_" + index);
                                viewMap.put(expressADView, bidAd);
                                expressAdViews.add(bidAd);
                                ++index;
                            }
                        }
                    }
                    logMessage(YlhNativeExpressAd.this, "onADLoaded size = " + expressAdViews.size());
                    // An empty list, from a null or all-null result, is still reported through
                    // callAdLoaded rather than callAdLoadFailed.
                    reportExpressAdLoaded(YlhNativeExpressAd.this, expressAdViews);
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                    logMessage(YlhNativeExpressAd.this, "onRenderSuccess");
                    CBLGNativeExpressAdView nativeExpressBidAd = viewMap.get(nativeExpressADView);
                    if (nativeExpressBidAd != null) {
                        // The reported size comes from measuring the rendered view against the
                        // request's expected size.
                        ADSize adSize = measureAdSizeOf(YlhNativeExpressAd.this, bean, nativeExpressADView);
                        nativeExpressBidAd.callNativeRenderSuccess(adSize.getWidth(), adSize.getHeight());
                    }
                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    logMessage(YlhNativeExpressAd.this, "onRenderFail");
                    CBLGNativeExpressAdView nativeExpressBidAd = viewMap.get(nativeExpressADView);
                    if (nativeExpressBidAd != null) {
                        // Every render failure carries AdErrorCode.RENDER_FAIL, since the SDK
                        // callback gives no error detail.
                        nativeExpressBidAd.callNativeRenderFail(nativeExpressADView, AdErrorCode.RENDER_FAIL.message, AdErrorCode.RENDER_FAIL.code);
                    }
                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    logMessage(YlhNativeExpressAd.this, "onADExposure");
                    CBLGNativeExpressAdView nativeExpressBidAd = viewMap.get(nativeExpressADView);
                    if (nativeExpressBidAd != null) {
                        nativeExpressBidAd.callNativeAdShow();
                    }
                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    logMessage(YlhNativeExpressAd.this, "onADClicked");
                    CBLGNativeExpressAdView nativeExpressBidAd = viewMap.get(nativeExpressADView);
                    if (nativeExpressBidAd != null) {
                        nativeExpressBidAd.callNativeAdClick();
                    }
                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    logMessage(YlhNativeExpressAd.this, "onADClosed");
                    CBLGNativeExpressAdView nativeExpressBidAd = viewMap.get(nativeExpressADView);
                    if (nativeExpressBidAd != null) {
                        // The wrapper is destroyed and the entry removed even when no wrapper was
                        // found, so further events for that view are dropped.
                        nativeExpressBidAd.onDestroy();
                    }
                    viewMap.remove(nativeExpressADView);
                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                    // Leaving the app is only logged; no mediation callback is made.
                    logMessage(YlhNativeExpressAd.this, "onADLeftApplication");
                }

            });
            // Requests bean.adCount express ads, answered by the listener above.
            nativeExpressAD.loadAD(bean.adCount);
        }

    }

    /**
     * Falls back to FULL_WIDTH x AUTO_HEIGHT if measuring throws. With both expected sizes set,
     * the view is measured exactly at them; the width stays as expected and the height is scaled
     * by the measured aspect ratio. Example: expect 720x400, measured 700x350, giving 720 * 350 /
     * 700 = 360, so 720x360. Otherwise it is measured 1080 wide, and a width of 0 or less gives
     * way to the measured width.
     */
    private ADSize measureViewSize(CBNativeExpressAdRequestBean bean, NativeExpressADView nativeExpressADView) {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        try {
            if (bean.expectWidth > 0 && bean.expectHeight > 0) {
                int measuredExactlyWidthSpec = View.MeasureSpec.makeMeasureSpec(bean.expectWidth, View.MeasureSpec.EXACTLY);
                int measuredExactlyHeightSpec = View.MeasureSpec.makeMeasureSpec(bean.expectHeight, View.MeasureSpec.EXACTLY);
                nativeExpressADView.measure(measuredExactlyWidthSpec, measuredExactlyHeightSpec);
                int measureWidth = nativeExpressADView.getMeasuredWidth();
                int measureHeight = nativeExpressADView.getMeasuredHeight();
                int exactlyWidth = bean.expectWidth;
                int exactlyHeight = (int) (exactlyWidth * 1.0 * measureHeight / measureWidth);
                adSize = new ADSize(exactlyWidth, exactlyHeight);
                logInfo("measureAd 1 measureWidth = " + measureWidth + " measureHeight = " + measureHeight);
                logInfo("measureAd 1 ExactlyWidth = " + exactlyWidth + " ExactlyHeight = " + exactlyHeight);
            } else {
                int defaultWidth = 1080;
                int defaultHeight = 1920;
                int autoWidthSpec = View.MeasureSpec.makeMeasureSpec(defaultWidth, View.MeasureSpec.EXACTLY);
                // AT_MOST lets the view take any height up to 1920, so its natural height shows in
                // the measurement.
                int autoHeightSpec = View.MeasureSpec.makeMeasureSpec(defaultHeight, View.MeasureSpec.AT_MOST);
                nativeExpressADView.measure(autoWidthSpec, autoHeightSpec);
                int measureWidth = nativeExpressADView.getMeasuredWidth();
                int measureHeight = nativeExpressADView.getMeasuredHeight();
                // A positive expected width wins; e.g. expect 600 wide with no height, measured
                // 1080x540, gives 600 x 600 * 540 / 1080 = 600 x 300.
                int exactlyWidth = bean.expectWidth > 0 ? bean.expectWidth : measureWidth;
                int autoHeight = (int) (exactlyWidth * 1.0 * measureHeight / measureWidth);
                adSize = new ADSize(exactlyWidth, autoHeight);
                logInfo("measureAd 2 measureWidth = " + measureWidth + " measureHeight = " + measureHeight);
                logInfo("measureAd 2 ExactlyWidth = " + exactlyWidth + " AutoHeight = " + autoHeight);
            }
        } catch (Throwable e) {
            logInfo("measureAd fail \n" + Log.getStackTraceString(e));
        }
        return adSize;
    }

    /**
     * Builds the size for the express request: both values when both are positive, the width with
     * AUTO_HEIGHT when only the width is, and the FULL_WIDTH default when the width is 0 or less,
     * whatever the height. Example: 640x0 gives 640 x AUTO_HEIGHT.
     */
    private ADSize computeAdSize(final CBNativeExpressAdRequestBean bean) {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.FULL_WIDTH);
        //根据传入的宽度和高度计算广告位展示大小
        if (bean.expectWidth > 0 && bean.expectHeight <= 0) {
            adSize = new ADSize(bean.expectWidth, ADSize.AUTO_HEIGHT);
        } else if (bean.expectWidth > 0 && bean.expectHeight > 0) {
            adSize = new ADSize(bean.expectWidth, bean.expectHeight);
        }
        return adSize;
    }

    private void logInfo(String message) {
        AdLogger.log("YLHNativeExpressAd", ritId, message);
    }

    /**
     * These static forwarders let the anonymous listeners reach the private instance members
     * through the outer instance passed in.
     */
    private static void reportExpressAdLoaded(YlhNativeExpressAd nativeExpressAd, List<CBLGNativeExpressAdView> list) {
        nativeExpressAd.callAdLoaded(list);
    }

    /**
     * This, reportLoadFailedNoAd and reportLoadFailed all end in callAdLoadFailed with the given
     * code and message.
     */
    private static void reportExpressLoadFailed(YlhNativeExpressAd nativeExpressAd, int code, String message) {
        nativeExpressAd.callAdLoadFailed(code, message);
    }

    private static void reportLoadFailedNoAd(YlhNativeExpressAd nativeExpressAd, int code, String message) {
        nativeExpressAd.callAdLoadFailed(code, message);
    }

    private static void reportNativeAdLoaded(YlhNativeExpressAd nativeExpressAd, List<CBLGNativeAdView> list) {
        nativeExpressAd.callNativeAdLoaded(list);
    }

    private static void logMessage(YlhNativeExpressAd nativeExpressAd, String message) {
        nativeExpressAd.logInfo(message);
    }

    private static void reportLoadFailed(YlhNativeExpressAd nativeExpressAd, int code, String message) {
        nativeExpressAd.callAdLoadFailed(code, message);
    }

    private static ADSize measureAdSizeOf(YlhNativeExpressAd nativeExpressAd, CBNativeExpressAdRequestBean bean, NativeExpressADView nativeExpressADView) {
        return nativeExpressAd.measureViewSize(bean, nativeExpressADView);
    }

    private static String getRitId(YlhNativeExpressAd nativeExpressAd) {
        return nativeExpressAd.ritId;
    }

}
