/*
 * Loads ads for one mediation request and reports them back as mediation ad objects. loadAd stores
 * the request and placement id, then branches on adStyleType: 5 loads self-rendered feed ads, each
 * wrapped in a BaiduNativeAdView, and any other value loads template ads, each wrapped in a
 * BaiduNativeExpressAdView. Each returned item gets the placement id plus its list index as its
 * own id. Results go to callNativeAdLoaded or callAdLoaded, while an empty list or an SDK failure
 * goes to callAdLoadFailed.
 */
package ads.baidu.nativead;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBNativeExpressAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBNativeExpressAdRequestBean;

import ad.ylh.error.AdErrorCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaiduNativeExpressAd extends ICBNativeExpressAd {
    private CBNativeExpressAdRequestBean requestBean;
    private String placementId;

    @Override
    public void loadInThread(Context context, Object adRequest) {
        // The request object must be a CBNativeExpressAdRequestBean; any other type throws
        // ClassCastException here.
        loadAd(context, (CBNativeExpressAdRequestBean) adRequest);
    }

    /**
     * 加载广告
     */
    public void loadAd(final Context context, CBNativeExpressAdRequestBean requestBean) {
        // Set before either branch, because the request parameters, both managers and log all read
        // placementId.
        this.placementId = requestBean.ritId;
        this.requestBean = requestBean;

        // adStyleType 为 5 时加载自渲染信息流广告，否则加载模板广告
        if (this.requestBean.adStyleType == 5) {
            // 初始化请求参数
            RequestParameters requestParameters = new RequestParameters.Builder()
                    .setHeight(requestBean.expectHeight)
                    .setWidth(requestBean.expectWidth)
                    .setAdPlaceId(placementId)
                    .build();

            // 初始化信息流广告
            BaiduNativeManager manager = new BaiduNativeManager(context, placementId);

            //中介adslot中额外设置的对象
            Map<String, Object> map = requestBean.adSlot.getMediationAdSlot().getExtraObject();
            // A RequestParameters stored under this key in the slot's extra objects replaces the
            // built one whole, so expectWidth and expectHeight are then not applied; a null entry
            // keeps the built parameters, and an entry of another type throws ClassCastException.
            if (map != null && map.containsKey("key_baidu_request_parameters")) {
                RequestParameters extraParameters = (RequestParameters) map.get("key_baidu_request_parameters");
                if (extraParameters != null) {
                    requestParameters = extraParameters;
                }
            }

            BaiduNativeManager.FeedAdListener listener = new BaiduNativeManager.FeedAdListener() {
                @Override
                public void onNativeFail(int code, String message) {
                    //广告数据请求失败
                    log("onError code = " + code + "---message = " + message);
                    // The SDK code and message are passed through unchanged.
                    callAdLoadFailed(code, message);
                }

                @Override
                public void onNativeLoad(List<NativeResponse> list) {
                    // A null or empty list is treated as a load failure, not as an empty success.
                    if (list == null || list.isEmpty()) {
                        callAdLoadFailed(AdErrorCode.LOAD_ERROR.code, AdErrorCode.LOAD_ERROR.message + "no ad");
                    } else {
                        // The index suffix gives each view its own id: placement "123" with two
                        // responses yields "123_0" and "123_1".
                        int i = 0;
                        List infoList = new ArrayList<>();
                        for (NativeResponse nativeResponse : list) {
                            // Each view keeps the request's ad slot, which RenderTask later reads
                            // for the mute setting.
                            BaiduNativeAdView nativeAdView = new BaiduNativeAdView(context, nativeResponse, placementId + "_" + i, requestBean.adSlot);
                            infoList.add(nativeAdView);
                            i++;
                        }
                        // The whole batch is reported in one call, in the order the SDK returned
                        // it.
                        callNativeAdLoaded(infoList);
                    }
                }

                @Override
                public void onNoAd(int code, String message) {
                    //无广告返回
                    log("onError code = " + code + "---message = " + message);
                    // No fill is reported the same way as a request failure.
                    callAdLoadFailed(code, message);
                }

                // Video cache results and landing-page close are only logged and do not change the
                // load outcome.
                @Override
                public void onVideoDownloadSuccess() {
                    //广告视频物料缓存成功
                    log("onVideoDownloadSuccess");
                }

                @Override
                public void onVideoDownloadFailed() {
                    //广告视频物料缓存失败
                    log("onVideoDownloadFailed");
                }

                @Override
                public void onLpClosed() {
                    // 当内容落地页被关闭时，会调用到此接口
                    log("onLpClosed");
                }
            };
            //调用load方法后，可以在listener对象的回调函数可以监听广告数据与渲染状态
            manager.loadFeedAd(requestParameters, listener);
        } else {
            // 初始化请求参数
            RequestParameters requestParameters = new RequestParameters.Builder()
                    .setHeight(requestBean.expectHeight)
                    .setWidth(requestBean.expectWidth)
                    .setAdPlaceId(placementId)
                    .build();

            // 初始化模板广告
            BaiduNativeManager manager = new BaiduNativeManager(context, placementId, true);
            // 仅在WiFi下缓存视频
            manager.setCacheVideoOnlyWifi(true);
            //调用load方法后，可以在listener对象的回调函数可以监听广告数据与渲染状态
            manager.loadExpressAd(requestParameters, new BaiduNativeManager.ExpressAdListener() {
                @Override
                public void onNativeLoad(List<ExpressResponse> list) {
                    log("onNativeLoad list.size = " + (list != null ? list.size() : 0));
                    List expressList = new ArrayList<>();
                    // Only a non-empty list counts as loaded; ids are indexed the same way as in
                    // the feed branch.
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            // Reads the stored requestBean field rather than the method parameter,
                            // and passes the whole bean to the template view.
                            BaiduNativeExpressAdView view = new BaiduNativeExpressAdView(context, placementId + "_" + i, list.get(i), BaiduNativeExpressAd.this.requestBean);
                            expressList.add(view);
                        }
                        callAdLoaded(expressList);
                    } else {
                        callAdLoadFailed(AdErrorCode.LOAD_ERROR.code, AdErrorCode.LOAD_ERROR.message + "no ad");
                    }
                }

                @Override
                public void onNoAd(int code, String message) {
                    //无广告返回
                    log("onNoAd code = " + code + "---message = " + message);
                    callAdLoadFailed(code, message);
                }

                @Override
                public void onVideoDownloadSuccess() {
                    //广告视频物料缓存成功
                    log("onVideoDownloadSuccess");
                }

                @Override
                public void onVideoDownloadFailed() {
                    //广告视频物料缓存失败
                    log("onVideoDownloadFailed");
                }

                @Override
                public void onNativeFail(int code, String message) {
                    //广告数据请求失败
                    log("onNativeFail code = " + code + "---message = " + message);
                    callAdLoadFailed(code, message);
                }

                @Override
                public void onLpClosed() {
                    // 当内容落地页被关闭时，会调用到此接口
                    log("onLpClosed");
                }
            });
        }
    }

    /**
     * Does nothing; this class takes no display step of its own.
     */
    @Override
    public void showInUIThread(ViewGroup container) {

    }

    private void log(String msg) {
        AdLogger.log("BDNativeExpressAd", placementId, msg);
    }

}
