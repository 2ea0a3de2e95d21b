/*
 * Forwards video playback events from the ad network SDK for one bound media view to the
 * YlhNativeAdView held in its YlhNativeVideoHolder. Every event is logged through
 * YlhNativeAdView.reportEvent; start, pause, completion, click and error are also passed on to the
 * view's mediation callbacks, while init, loading, ready, loaded, stop and resume are only logged.
 */
package ad.ylh.bidding;

import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.comm.util.AdError;
import ad.ylh.error.AdErrorCode;

public class YlhVideoMediaListener implements NativeADMediaListener {

    /**
     * Built by registerViewForInteraction; its adView receives every log line and callback.
     */
    private final YlhNativeVideoHolder holder;

    public YlhVideoMediaListener(YlhNativeVideoHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onVideoInit() {
        YlhNativeAdView.reportEvent(holder.adView, "onVideoInit");
    }

    @Override
    public void onVideoLoading() {
        YlhNativeAdView.reportEvent(holder.adView, "onVideoLoading");
    }

    @Override
    public void onVideoReady() {
        YlhNativeAdView.reportEvent(holder.adView, "onVideoReady");
    }

    @Override
    public void onVideoLoaded(int videoDuration) {
        YlhNativeAdView.reportEvent(holder.adView, "onVideoLoaded");
    }

    @Override
    public void onVideoClicked() {
        YlhNativeAdView.reportEvent(holder.adView, "onVideoClicked");
        // A click on the video is reported to the mediation SDK as an ad click.
        holder.adView.callNativeAdClick();
    }

    @Override
    public void onVideoError(AdError adError) {
        // A null error is reported with LOAD_ERROR's code and the fixed message "video error", so
        // callNativeVideoError always receives a code.
        if (adError != null) {
            YlhNativeAdView.reportEvent(holder.adView, "onVideoError, code = " + adError.getErrorCode() + ", message = " + adError.getErrorMsg());
            holder.adView.callNativeVideoError(adError.getErrorCode(), adError.getErrorMsg());
        } else {
            YlhNativeAdView.reportEvent(holder.adView, "onVideoError, code = " + AdErrorCode.LOAD_ERROR.code + ", message = video error");
            holder.adView.callNativeVideoError(AdErrorCode.LOAD_ERROR.code, "video error");
        }
    }

    @Override
    public void onVideoPause() {
        YlhNativeAdView.reportEvent(holder.adView, "onVideoPause");
        holder.adView.callNativeVideoPause();
    }

    @Override
    public void onVideoStop() {
        YlhNativeAdView.reportEvent(holder.adView, "onVideoStop");
    }

    @Override
    public void onVideoCompleted() {
        YlhNativeAdView.reportEvent(holder.adView, "onVideoCompleted");
        holder.adView.callNativeVideoCompleted();
    }

    @Override
    public void onVideoResume() {
        YlhNativeAdView.reportEvent(holder.adView, "onVideoResume");
    }

    @Override
    public void onVideoStart() {
        YlhNativeAdView.reportEvent(holder.adView, "onVideoStart");
        holder.adView.callNativeVideoStart();
    }
}
