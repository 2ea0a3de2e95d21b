/*
 * Forwards player events from an XNativeView to the ad view that RenderTask bound, logging each
 * one first. Completion, pause and resume map to the matching callNativeVideo calls, rendering
 * start is reported as video start, and errors carry a fixed code and message.
 */
package ads.baidu.nativead;

import com.baidu.mobads.sdk.api.INativeVideoListener;

import ad.ylh.error.AdErrorCode;

public class VideoListener implements INativeVideoListener {
    /**
     * The task supplies the ad view whose video this player shows.
     */
    public final RenderTask renderTask;

    public VideoListener(RenderTask renderTask) {
        this.renderTask = renderTask;
    }

    @Override
    public void onCompletion() {
        BaiduNativeAdView.logMessage(renderTask.adView, "onCompletion");
        renderTask.adView.callNativeVideoCompleted();
    }

    @Override
    public void onError() {
        BaiduNativeAdView.logMessage(renderTask.adView, "onError");
        // The SDK callback carries no code, so every error is reported with the VIDEO_ERROR code
        // and this message.
        renderTask.adView.callNativeVideoError(AdErrorCode.VIDEO_ERROR.code, "baidu setNativeVideoListener onError");
    }

    @Override
    public void onPause() {
        BaiduNativeAdView.logMessage(renderTask.adView, "onPause");
        renderTask.adView.callNativeVideoPause();
    }

    @Override
    public void onRenderingStart() {
        BaiduNativeAdView.logMessage(renderTask.adView, "onRenderingStart");
        renderTask.adView.callNativeVideoStart();
    }

    @Override
    public void onResume() {
        BaiduNativeAdView.logMessage(renderTask.adView, "onResume");
        renderTask.adView.callNativeVideoResume();
    }

}
