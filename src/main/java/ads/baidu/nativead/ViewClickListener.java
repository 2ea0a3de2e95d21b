/*
 * Reports a click on the video player view as an ad click to the bound ad view, after logging it.
 */
package ads.baidu.nativead;

import com.baidu.mobads.sdk.api.XNativeView;

public class ViewClickListener implements XNativeView.INativeViewClickListener {
    public final RenderTask renderTask;

    public ViewClickListener(RenderTask renderTask) {
        this.renderTask = renderTask;
    }

    @Override
    public void onNativeViewClick(XNativeView view) {
        BaiduNativeAdView.logMessage(renderTask.adView, "onNativeViewClick");
        renderTask.adView.callNativeAdClick();
    }
}
