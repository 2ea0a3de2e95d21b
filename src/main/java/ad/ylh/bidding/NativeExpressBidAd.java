/*
 * Wraps an already-loaded native express ad view for the client-bidding layer. The constructor
 * stores the view and, when its bound data has pattern type 2, preloads video and installs a media
 * listener that forwards video start, pause, completion and error to inherited callbacks. The
 * getters read title, description, eCPM and image mode from the bound data, returning an empty
 * string, 0 or the unknown mode when the view or its data is missing. After the auction the result
 * is reported to the view, and renderInUIThread renders it. onDestroy schedules destruction of the
 * view on the UI thread, and that task clears the field; after it runs, the getters return their
 * defaults.
 */
package ad.ylh.bidding;

import android.view.View;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeExpressAdView;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.Map;

import ad.ylh.error.AdErrorCode;
import ads.baidu.nativead.AdLogger;

public class NativeExpressBidAd extends CBLGNativeExpressAdView {

    /**
     * Shared by every method; set in the constructor and cleared only by the UI-thread task that
     * onDestroy posts.
     */
    private NativeExpressADView expressView;
    private String ritId;

    private NativeUnifiedADData unifiedData;


    public NativeExpressBidAd(NativeExpressADView nativeExpressADView, String ritId){
        this.expressView = nativeExpressADView;
        // ritId is returned as the custom rit id and tags every log line.
        this.ritId = ritId;

        // The view is dereferenced here, so the constructor requires a non-null view.
        AdData adData = this.expressView.getBoundData();
        // Only pattern type 2, which getAdImageMode also maps to video, gets video preloading and
        // the media listener; views with other types get no listener, so no video callbacks fire
        // for them.
        if (adData != null && (adData.getAdPatternType() == 2)){
            if (expressView != null){
                expressView.preloadVideo();
                expressView.setMediaListener(new NativeExpressMediaListener() {
                    @Override
                    public void onVideoInit(NativeExpressADView nativeExpressADView) {
                        log("onVideoInit");
                    }

                    @Override
                    public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                        log("onVideoLoading");
                    }

                    @Override
                    public void onVideoCached(NativeExpressADView nativeExpressADView) {
                        log("onVideoCached");
                    }

                    @Override
                    public void onVideoReady(NativeExpressADView nativeExpressADView, long duration) {
                        log("onVideoReady");
                    }

                    @Override
                    public void onVideoStart(NativeExpressADView nativeExpressADView) {
                        log("onVideoStart");
                        // Of the video events, only start, pause, complete and error reach base
                        // callbacks; init, loading, cached, ready and page open or close only log.
                        callNativeVideoStart();
                    }

                    @Override
                    public void onVideoPause(NativeExpressADView nativeExpressADView) {
                        log("onVideoPause");
                        callNativeVideoPause();
                    }

                    @Override
                    public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                        log("onVideoComplete");
                        callNativeVideoCompleted();
                    }

                    @Override
                    public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                        log("onVideoError");
                        // When no error object is given, the VIDEO_ERROR code and message are
                        // reported instead.
                        if(adError != null) {
                            callNativeVideoError(adError.getErrorCode(), adError.getErrorMsg());
                        } else {
                            callNativeVideoError(AdErrorCode.VIDEO_ERROR.code, AdErrorCode.VIDEO_ERROR.message);
                        }
                    }

                    @Override
                    public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                        log("onVideoPageOpen");
                    }

                    @Override
                    public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                        log("onVideoPageClose");
                    }
                });
            }else{
                log("load fail, mNativeExpressADView is null");
            }
        }
    }

    @Override
    public CBLGNativeExpressAdView.AdImageMode getAdImageMode() {
        AdImageMode adImageMode = AdImageMode.IMAGE_MODE_UNKNOWN;
        if (this.expressView != null) {
            AdData adData = this.expressView.getBoundData();
            if (adData != null) {
                // Traced mapping: 2 gives video, 1 and 4 give large image, 3 gives group image,
                // and any other value also gives large image. Only a null view or null bound data
                // leaves the unknown mode.
                if(adData.getAdPatternType() == 2 ) {
                    adImageMode = AdImageMode.IMAGE_MODE_VIDEO;
                } else if (adData.getAdPatternType() == 4 || adData.getAdPatternType()== 1){
                    adImageMode = AdImageMode.IMAGE_MODE_LARGE_IMG;
                } else if (adData.getAdPatternType() == 3) {
                    adImageMode = AdImageMode.IMAGE_MODE_GROUP_IMG;
                } else {
                    adImageMode = AdImageMode.IMAGE_MODE_LARGE_IMG;
                }
            }
        }
        log("getAdImageMode = " +  adImageMode);
        return adImageMode;
    }


    @Override
    public String getDescription() {
        String description = null;
        if (this.expressView != null) {
            AdData adData = this.expressView.getBoundData();
            if (adData != null) {
                description = adData.getDesc();
            }
        }
        log("getDescription = " +  description);
        // A null description becomes an empty string, so callers never receive null; getTitle
        // follows the same rule.
        return description == null ? "" : description;
    }

    @Override
    public double getECPM() {
        double eCPM = 0.0;
        if (this.expressView != null) {
            eCPM = this.expressView.getECPM();
        }
        log("getECPM = " +  eCPM);
        // Negative eCPM is clamped to 0.0, and a destroyed view also yields 0.0.
        return eCPM < 0.0 ? 0.0 : eCPM;
    }

    @Override
    public View getExpressView() {
        log("getExpressView");
        return this.expressView;
    }

    @Override
    public CBLGNativeExpressAdView.InteractionType getInteractionType() {
        // Always reports landing-page interaction, whatever the bound data says.
        return CBLGNativeExpressAdView.InteractionType.INTERACTION_TYPE_LANDING_PAGE;
    }

    @Override
    public String getLGCustomRitId() {
        return this.ritId;
    }

    @Override
    public String getTitle() {
        String title = null;
        if (this.expressView != null) {
            AdData adData = this.expressView.getBoundData();
            if (adData != null) {
                title = adData.getTitle();
            }
        }
        log("getTitle = " +  title);
        return title == null ? "" : title;
    }

    @Override
    public boolean hasDislike() {
        log("hasDislike = true");
        // Always true, whatever the ad data contains.
        return true;
    }

    @Override
    public boolean isReadyStatus() {
        // Unlike the splash and reward classes, validity is read directly on the calling thread,
        // with no thread pool and no timeout.
        return this.expressView != null && this.expressView.isValid();
    }


    @Override
    public void onDestroy() {
        log("onDestroy");
        // super.onDestroy runs first, and the view is destroyed later on the UI thread, so
        // expressView stays non-null until that task runs.
        super.onDestroy();
        CBThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                // If onDestroy is called twice, the second task finds the field already null and
                // does nothing.
                if (getExpressADView() != null) {
                    getExpressADView().destroy();
                    setExpressADView( null);
                }
            }
        });
    }

    @Override
    public void onPause() {
        log("onPause");
        super.onPause();
    }


    @Override
    public void onResume() {
        log("onResume");
        super.onResume();
    }


    @Override
    public void receiveBidResultInUIThread(boolean isWin, double price, int lossReason, Map<String, Object> map){
        log("receiveBidResult = " +  isWin);

        // Results that arrive after the destroy task has cleared the view are dropped.
        if(this.expressView == null) {
            return;
        }
        //不能上报为空，请在有广告后上报
        // win loss means the notify to sdk whether be bided int bid
        //means your reported cpm whether be the highest cpm for the auction
        int type = 0;

        // The price is truncated to int, so 7.8 is sent as 7; a loss sends only lossReason, and
        // price and map are not used.
        if (isWin) {
            // 调用win接口 report to sdk top auction cpm in your ad nw
            this.expressView.sendWinNotification(BidNotificationUtil.buildWinNotification((int)price, type));
        } else {
            // 调用loss接口
            this.expressView.sendLossNotification(BidNotificationUtil.buildLossNotification(lossReason));
        }
    }


    @Override
    public void renderInUIThread() {
        log("renderInUIThread");
        if (this.expressView != null) {
            // Rendering is skipped once the destroy task has cleared the view.
            this.expressView.render();
        }
    }


    /**
     * These accessors are used only by the task that onDestroy posts to the UI thread.
     */
    private NativeExpressADView getExpressADView() {
        return expressView;
    }

    private NativeExpressADView setExpressADView(NativeExpressADView nativeExpressADView) {
        return this.expressView = nativeExpressADView;
    }

    private void log(String log){
        AdLogger.log("YLHNativeExpressAdView ", this.ritId, log);
    }

}
