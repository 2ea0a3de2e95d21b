/*
 * Relays SDK interaction events for one registered container to the ad view that RenderTask bound.
 * Exposure and click are logged and then forwarded as show and click, while status changes and
 * union clicks are only logged.
 */
package ads.baidu.nativead;

import com.baidu.mobads.sdk.api.NativeResponse;

import ad.ylh.error.AdErrorCode;

public class AdInteractionHandler implements NativeResponse.AdInteractionListener {
    public final RenderTask renderTask;

    public AdInteractionHandler(RenderTask renderTask) {
        this.renderTask = renderTask;
    }

    @Override
    public void onADExposed() {
        BaiduNativeAdView.logMessage(renderTask.adView, "onADExposed");
        renderTask.adView.callNativeAdShow();
    }

    @Override
    public void onADExposureFailed(int code) {
        BaiduNativeAdView.logMessage(renderTask.adView, "onADExposureFailed, code = " + code);
        // An exposure failure is reported as a render failure on the task's container, with the
        // VIDEO_ERROR message and the SDK's own code.
        renderTask.adView.callNativeRenderFail(renderTask.container, AdErrorCode.VIDEO_ERROR.message, code);
    }

    @Override
    public void onADStatusChanged() {
        BaiduNativeAdView.logMessage(renderTask.adView, "onADStatusChanged");
    }

    @Override
    public void onAdClick() {
        BaiduNativeAdView.logMessage(renderTask.adView, "onAdClick");
        renderTask.adView.callNativeAdClick();
    }

    @Override
    public void onAdUnionClick() {
        BaiduNativeAdView.logMessage(renderTask.adView, "onAdUnionClick");
    }
}
